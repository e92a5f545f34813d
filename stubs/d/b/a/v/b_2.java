// Stands in for Glide's ObjectKey signature (minified d.b.a.v.b_2); the loader keeps no cache, so
// the key is dropped.
package d.b.a.v;

public class b_2 {
    /**
     * Accepts null, which Glide's ObjectKey rejects.
     */
    public b_2(Object object) {
    }
}
