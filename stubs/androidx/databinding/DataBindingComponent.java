/* Stand-in for androidx.databinding's runtime (not served by Maven Central): the binding adapters' component. */
package androidx.databinding;

public interface DataBindingComponent {
}
