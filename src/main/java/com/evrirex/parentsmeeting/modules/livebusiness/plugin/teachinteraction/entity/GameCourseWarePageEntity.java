/*
 * Plain data holder for a courseware page response: a few top-level values plus a list of
 * PageListBean, each with nested role-play and voice-test beans. It has no logic; every member is
 * a field with a getter and setter. Where the code fixes no structure, it uses Object, List<?> or
 * an empty class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity;

import java.util.List;

public class GameCourseWarePageEntity {

    private long nowTime;
    private long releaseTime;
    private int isAnswer;
    private int source;
    private int packageAttr;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it are
     * seen by every holder of this entity.
     */
    private List<PageListBean> pageList;

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(int packageAttr) {
        this.packageAttr = packageAttr;
    }

    public List<PageListBean> getPageList() {
        return pageList;
    }

    public void setPageList(List<PageListBean> pageList) {
        this.pageList = pageList;
    }

    /**
     * One entry of pageList; the nested beans below hang off it.
     */
    public static class PageListBean {

        /**
         * sort_id is kept as a String while id is an int, so ordering by sort_id compares text.
         */
        private String sort_id;
        private int id;
        private int sourceId;
        /**
         * Plural String alongside the int sourceId; this class does not split or parse it.
         */
        private String sourceIds;
        private int sourceType;
        private int isCreate;
        private int version;
        private int isJudge;
        private String previewPath;
        /**
         * Kept as a raw String; nothing here parses it as JSON.
         */
        private String prefetchJson;
        private String experimentId;
        private String experimentName;
        private String experimentPlayUrl;
        private RoleplayBean roleplay;
        private String speechAnswer;
        /**
         * The field name is capitalised, but its accessors are getSpeechContent and
         * setSpeechContent.
         */
        private String SpeechContent;
        private VoiceTestBean voiceTest;
        /**
         * Wildcard element type: callers can read elements only as Object.
         */
        private List<?> interactList;

        public String getSort_id() {
            return sort_id;
        }

        public void setSort_id(String sort_id) {
            this.sort_id = sort_id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public String getSourceIds() {
            return sourceIds;
        }

        public void setSourceIds(String sourceIds) {
            this.sourceIds = sourceIds;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getIsCreate() {
            return isCreate;
        }

        public void setIsCreate(int isCreate) {
            this.isCreate = isCreate;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getIsJudge() {
            return isJudge;
        }

        public void setIsJudge(int isJudge) {
            this.isJudge = isJudge;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public String getPrefetchJson() {
            return prefetchJson;
        }

        public void setPrefetchJson(String prefetchJson) {
            this.prefetchJson = prefetchJson;
        }

        public String getExperimentId() {
            return experimentId;
        }

        public void setExperimentId(String experimentId) {
            this.experimentId = experimentId;
        }

        public String getExperimentName() {
            return experimentName;
        }

        public void setExperimentName(String experimentName) {
            this.experimentName = experimentName;
        }

        public String getExperimentPlayUrl() {
            return experimentPlayUrl;
        }

        public void setExperimentPlayUrl(String experimentPlayUrl) {
            this.experimentPlayUrl = experimentPlayUrl;
        }

        public RoleplayBean getRoleplay() {
            return roleplay;
        }

        public void setRoleplay(RoleplayBean roleplay) {
            this.roleplay = roleplay;
        }

        public String getSpeechAnswer() {
            return speechAnswer;
        }

        public void setSpeechAnswer(String speechAnswer) {
            this.speechAnswer = speechAnswer;
        }

        public String getSpeechContent() {
            return SpeechContent;
        }

        public void setSpeechContent(String SpeechContent) {
            this.SpeechContent = SpeechContent;
        }

        public VoiceTestBean getVoiceTest() {
            return voiceTest;
        }

        public void setVoiceTest(VoiceTestBean voiceTest) {
            this.voiceTest = voiceTest;
        }

        public List<?> getInteractList() {
            return interactList;
        }

        public void setInteractList(List<?> interactList) {
            this.interactList = interactList;
        }

        /**
         * Groups the role-play content and audio of a page.
         */
        public static class RoleplayBean {

            private ContentBean content;
            private AudioBean audio;

            public ContentBean getContent() {
                return content;
            }

            public void setContent(ContentBean content) {
                this.content = content;
            }

            public AudioBean getAudio() {
                return audio;
            }

            public void setAudio(AudioBean audio) {
                this.audio = audio;
            }

            public static class ContentBean {

                /**
                 * Typed as Object, so roles and speeches keep whatever value was assigned, with no
                 * structure checked.
                 */
                private Object roles;
                private Object speeches;

                public Object getRoles() {
                    return roles;
                }

                public void setRoles(Object roles) {
                    this.roles = roles;
                }

                public Object getSpeeches() {
                    return speeches;
                }

                public void setSpeeches(Object speeches) {
                    this.speeches = speeches;
                }
            }

            public static class AudioBean {
                private StemBean stem;

                public StemBean getStem() {
                    return stem;
                }

                public void setStem(StemBean stem) {
                    this.stem = stem;
                }

                /**
                 * Has no fields, so a stem value cannot store any data in this class.
                 */
                public static class StemBean {
                }
            }
        }

        /**
         * Pairs an assessment reference with an int type; no type values are checked here.
         */
        public static class VoiceTestBean {

            private AssessRefBean assessRef;
            private int type;

            public AssessRefBean getAssessRef() {
                return assessRef;
            }

            public void setAssessRef(AssessRefBean assessRef) {
                this.assessRef = assessRef;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public static class AssessRefBean {

                /**
                 * Both are plain Object, so callers must cast or inspect them before use.
                 */
                private Object answer;
                private Object options;

                public Object getAnswer() {
                    return answer;
                }

                public void setAnswer(Object answer) {
                    this.answer = answer;
                }

                public Object getOptions() {
                    return options;
                }

                public void setOptions(Object options) {
                    this.options = options;
                }
            }
        }
    }
}
