package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity;

/**
 * A keyword that students keep sending in the chat, with how many times it came; sorted with the
 * most sent first, so that the interaction shows the hottest keywords.
 */
public class ChatIntractionEntity implements Comparable<ChatIntractionEntity> {
    private int number;
    private final String keyword;

    public ChatIntractionEntity(String keyword, int number) {
        this.keyword = keyword;
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChatIntractionEntity && keyword.equals(((ChatIntractionEntity) o).keyword);
    }

    @Override
    public int hashCode() {
        return keyword.hashCode();
    }

    @Override
    public int compareTo(ChatIntractionEntity other) {
        return Integer.compare(other.number, number);
    }
}
