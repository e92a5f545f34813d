// Stands in for Google Mobile Ads' internal ad loader builder: keeps what the loader needs.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public class zzvn {
    public zzaer loadedListener;
    public zzuc adListener;
    public zzaby options;

    public void zza(zzaer loadedListener) throws RemoteException {
        this.loadedListener = loadedListener;
    }

    public void zzb(zzuc adListener) throws RemoteException {
        this.adListener = adListener;
    }

    public void zza(zzaby options) throws RemoteException {
        this.options = options;
    }

    /** Builds: the loader reads this builder itself. */
    public zzvn zzpd() throws RemoteException {
        return this;
    }
}
