/*
 * Empty base type for the holder cached in a container's tag; NativeAdContainer checks whether
 * that tag is a native holder.
 */
package app.ads;

abstract public class AdViewHolder {
}
