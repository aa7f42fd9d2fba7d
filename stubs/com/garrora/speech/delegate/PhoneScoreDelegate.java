// Stand-in for PhoneScoreDelegate: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

/** Data of the SDK call, with plain accessors. */
public class PhoneScoreDelegate {
    private String word;
    private int score;
    private String tone;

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

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }
    public PhoneScoreDelegate() {
    }

    public PhoneScoreDelegate(String word, int score) {
        this.word = word;
        this.score = score;
    }
}
