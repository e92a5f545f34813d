// Stands in for Google Play services' Preconditions.
package com.google.android.gms.common.internal;

import java.util.Objects;

public class Preconditions {
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        return Objects.requireNonNull(reference, String.valueOf(errorMessage));
    }
}
