package com.evrirex.parentsmeeting;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's shadow of Instrumentation (named in robolectric.properties), which also tells
 * {@link ProcessStateReset} when a test's application has been created: what an earlier test's
 * application was handed to is handed this test's.
 */
@Implements(Instrumentation.class)
public class ApplicationCreatedShadow extends ShadowInstrumentation {
    @Implementation
    protected void callApplicationOnCreate(Application application) {
        reflector(InstrumentationReflector.class, realObject).callApplicationOnCreate(application);
        ProcessStateReset.onApplicationCreated(application);
    }

    @ForType(Instrumentation.class)
    interface InstrumentationReflector {
        @Direct
        void callApplicationOnCreate(Application application);
    }
}
