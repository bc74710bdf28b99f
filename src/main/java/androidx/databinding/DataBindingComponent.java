package androidx.databinding;

/**
 * The data-binding component (made by the data-binding compiler in a Gradle build). The app's
 * binding adapters are all static, so it has no getters.
 */
public interface DataBindingComponent {
}
