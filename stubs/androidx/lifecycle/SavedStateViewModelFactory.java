// Stand-in for lifecycle-viewmodel-savedstate's SavedStateViewModelFactory, because that artifact is not on the class path; view models are made as the default factory makes them, without a SavedStateHandle.
package androidx.lifecycle;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.savedstate.SavedStateRegistryOwner;

import java.lang.reflect.Constructor;

/**
 * The factory that activities and fragments hand out as their default: an {@link AndroidViewModel}
 * gets the application, any other view model is made with its no-argument constructor.
 */
public final class SavedStateViewModelFactory extends ViewModelProvider.KeyedFactory {

    private final Application mApplication;

    public SavedStateViewModelFactory(@Nullable Application application, @NonNull SavedStateRegistryOwner owner) {
        this(application, owner, null);
    }

    public SavedStateViewModelFactory(@Nullable Application application, @NonNull SavedStateRegistryOwner owner,
                                      @Nullable Bundle defaultArgs) {
        mApplication = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass) {
        try {
            if (AndroidViewModel.class.isAssignableFrom(modelClass) && mApplication != null) {
                Constructor<T> constructor = modelClass.getConstructor(Application.class);
                return constructor.newInstance(mApplication);
            }
            return modelClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
