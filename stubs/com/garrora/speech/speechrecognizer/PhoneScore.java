// Stand-in for PhoneScore: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

/** Data of the SDK call, with plain accessors. */
public class PhoneScore {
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
    public PhoneScore() {
    }

    public PhoneScore(String word, String score) {
        this.word = word;
        try {
            this.score = Integer.parseInt(score == null ? "0" : score.trim());
        } catch (NumberFormatException e) {
            this.score = 0;
        }
    }
}
