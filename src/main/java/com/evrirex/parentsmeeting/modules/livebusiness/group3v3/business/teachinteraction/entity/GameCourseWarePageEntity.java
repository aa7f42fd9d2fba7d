/*
 * Holds one game courseware response as plain mutable objects: a top-level record with two long
 * fields, three int fields and a list of pages. Each page can also hold a role-play object and a
 * voice-test object, and either may be null. No member checks or derives anything: each getter
 * returns what its setter last stored, and until then number fields read 0 and object fields read
 * null. Lists and nested objects are stored by reference, so changing a list taken from a getter
 * also changes the entity. Members typed Object or List<?> leave readers to check the runtime type
 * before casting.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity;

import java.util.List;

public class GameCourseWarePageEntity {

    /**
     * Stored as long, so values beyond the int range fit; no unit is fixed by this class.
     */
    private long nowTime;
    private long releaseTime;
    /**
     * isAnswer, source and packageAttr are plain ints with no range check; any value, negatives
     * included, is stored as given.
     */
    private int isAnswer;
    private int source;
    private int packageAttr;
    /**
     * Null until setPageList is called, so callers iterating it must handle null; an empty list is
     * stored as it is.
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

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getPageList.
     */
    public void setPageList(List<PageListBean> pageList) {
        this.pageList = pageList;
    }

    /**
     * Static nested, so a page object holds no reference to an enclosing GameCourseWarePageEntity
     * and can be built on its own.
     */
    public static class PageListBean {

        private int id;
        /**
         * Unlike id, this sort key is a String, so String.compareTo orders it as text: "10" sorts
         * before "9".
         */
        private String sort_id;
        private int version;
        private int isJudge;
        private String previewPath;
        private String prefetchJson;
        private String experimentId;
        private String experimentName;
        private String experimentPlayUrl;
        private int sourceId;
        /**
         * sourceIds is a single String beside the int sourceId; no code here splits or parses it.
         */
        private String sourceIds;
        private int sourceType;
        private int isCreate;
        private RoleplayBean roleplay;
        private String speechAnswer;
        /**
         * The field name starts with a capital letter while its accessors are getSpeechContent and
         * setSpeechContent, so anything that maps by field name sees SpeechContent, not
         * speechContent.
         */
        private String SpeechContent;
        private VoiceTestBean voiceTest;
        /**
         * Declared with a wildcard, so elements can be read only as Object and nothing but null
         * can be added through this reference; callers must cast each element.
         */
        private List<?> interactList;

        /**
         * Accessor names keep the underscored field name exactly.
         */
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
         * Groups a content part and an audio part; either one is null until it is set.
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

            public static class AudioBean {

                private StemBean stem;

                public StemBean getStem() {
                    return stem;
                }

                public void setStem(StemBean stem) {
                    this.stem = stem;
                }

                /**
                 * Has no fields, so a StemBean instance carries no data beyond being present or
                 * absent.
                 */
                public static class StemBean {
                }
            }

            public static class ContentBean {
                /**
                 * roles and speeches are typed Object, so any value can be stored; readers must
                 * test the runtime type before casting or risk a ClassCastException.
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
        }

        public static class VoiceTestBean {

            private AssessRefBean assessRef;
            /**
             * type reads 0 when never set; this class gives no meaning to its values.
             */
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
                 * options and answer are untyped Object values and need the same type checks as
                 * the role-play content fields.
                 */
                private Object options;
                private Object answer;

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
