package android.databinding;

/**
 * Supplies instance binding adapters to the bindings. Every adapter this app uses is static, so the
 * component declares nothing.
 */
public interface DataBindingComponent {
}
