// Stands in for Google Mobile Ads' internal ad loader builder: keeps the loaded listener, which the
// loader hands each test ad.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public class zzvn {
    public zzaer loadedListener;

    public void zza(zzaer loadedListener) throws RemoteException {
        this.loadedListener = loadedListener;
    }

    public void zzb(zzuc adListener) throws RemoteException {
    }

    public void zza(zzaby options) throws RemoteException {
    }

    /** Builds: the loader reads this builder itself. */
    public zzvn zzpd() throws RemoteException {
        return this;
    }
}
