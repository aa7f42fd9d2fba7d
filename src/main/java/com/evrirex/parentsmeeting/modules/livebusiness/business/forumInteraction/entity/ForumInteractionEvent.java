package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity;

/**
 * An EventBus event of the forum (chat) interaction: a key telling what happened (for example 1 the
 * chat was opened or closed, 2 the student sent a message) and its value.
 */
public class ForumInteractionEvent<T> {
    private final int key;
    private final T value;

    public ForumInteractionEvent(int key, T value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ForumInteractionEvent{key=" + key + ", value=" + value + "}";
    }
}
