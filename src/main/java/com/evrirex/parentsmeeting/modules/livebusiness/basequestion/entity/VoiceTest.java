package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

import java.util.List;

/**
 * The speech part of a courseware page: its type and the reference that the speech evaluation
 * compares the student's voice with.
 */
public class VoiceTest {
    private int type;
    private AssessRef assessRef;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AssessRef getAssessRef() {
        return assessRef;
    }

    public void setAssessRef(AssessRef assessRef) {
        this.assessRef = assessRef;
    }

    /** What the evaluation expects: the right answers and the options. */
    public static class AssessRef {
        private List<String> answer;
        private List<Option> options;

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

        /** One option; content holds its texts. */
        public static class Option {
            private String option;

            /** The option's label (A, B...). */
            public String getOption() {
                return option;
            }

            public void setOption(String option) {
                this.option = option;
            }

            private String id;
            private List<String> content;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public List<String> getContent() {
                return content;
            }

            public void setContent(List<String> content) {
                this.content = content;
            }

        }
    }
}
