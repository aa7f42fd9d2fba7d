// Stand-in for PhoneScoreOnline: the maker's online speech SDK (not served).
package com.garrora.speechonline.speechrecognizer;

/** Data of the SDK call, with plain accessors. */
public class PhoneScoreOnline {
    private String word;
    private int score;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
