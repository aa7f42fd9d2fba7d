// Stand-in for PhoneScore: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

/** Data of the SDK call (a phoneme's word and score, read as the delegate's phone score). */
public class PhoneScore extends com.garrora.speech.delegate.PhoneScoreDelegate {
    public PhoneScore() {
    }

    public PhoneScore(String word, String score) {
        setWord(word);
        try {
            setScore(Integer.parseInt(score == null ? "0" : score.trim()));
        } catch (NumberFormatException e) {
            setScore(0);
        }
    }
}
