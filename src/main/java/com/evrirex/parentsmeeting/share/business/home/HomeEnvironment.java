package com.evrirex.parentsmeeting.share.business.home;

/**
 * What the home screen offers to its tab pages: its actions and the services it holds (such as
 * {@link HomeTip}), looked up by type.
 */
public interface HomeEnvironment {
    /**
     * @return the home's service of the given type, or null if it has none
     */
    <T> T get(Class<T> clazz);

    HomeAction getHomeAction();
}
