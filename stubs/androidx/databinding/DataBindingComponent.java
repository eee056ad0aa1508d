// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime): the app binds no adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
