package com.evrirex.common.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Activity owning a view model of the type given as its type argument. The view model is created
 * in onCreate, before {@link #startObserve()} is called.
 */
public abstract class BaseVmActivity<VM extends BaseViewModel> extends XesActivity {

    protected VM mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = createViewModel();
        startObserve();
    }

    @SuppressWarnings("unchecked")
    protected VM createViewModel() {
        Class<? extends ViewModel> cls = findViewModelClass();
        if (cls == null) {
            return null;
        }
        return (VM) new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(cls);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends ViewModel> findViewModelClass() {
        Class<?> cls = getClass();
        while (cls != null && cls != BaseVmActivity.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<? extends ViewModel>) arg;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    public VM getmViewModel() {
        return mViewModel;
    }

    /**
     * Subscribes to the view model's live data; called once in onCreate.
     */
    public void startObserve() {
    }
}
