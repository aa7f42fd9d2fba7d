package androidx.databinding;

/**
 * The component that binding adapters with instance methods are looked up on. The app's layouts
 * use no such adapters, so the interface declares no getters (the data-binding compiler would
 * generate it the same way).
 */
public interface DataBindingComponent {
}
