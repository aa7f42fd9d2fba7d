package com.evrirex.parentsmeeting.share.business.practice.entity;

import java.util.List;

/**
 * The right answers of a spoken question. Type "1" lists the answers as text; other types give
 * options, the first content of each being the expected answer.
 */
public class AudioAnswer {
    private String type;
    private List<String> answer;
    private List<Option> options;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    /** One option: the accepted texts. */
    public static class Option {
        private List<String> content;

        public List<String> getContent() {
            return content;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }
    }
}
