/*
 * A data holder built from nested static classes. A list of per-live courseware, each holding
 * courseware packages; group-class video records with their files and hosts; plain string lists;
 * and two lists of experiment archives. Every list field starts as an empty ArrayList, so getters
 * return a non-null list unless a setter has stored null. Setters keep the given list reference
 * and getters return the held list, so changes made through either reach the entity.
 */
package com.evrirex.parentsmeeting.modules.livepublic.entity;

import java.util.ArrayList;
import java.util.List;

/** 课件预加载信息：各场课件、域名与 IP、公共资源、NB 实验资源，以及小组课录制视频 */
public class CoursewareInfoEntity {
    /**
     * Starts empty rather than null, so a caller can iterate it before anything is set.
     */
    private List<LiveCourseware> coursewaresList = new ArrayList<>();
    /**
     * Group-class video records; empty when none are given.
     */
    private List<GroupClassVideoInfo> courses = new ArrayList<>();
    /**
     * A list of host strings; order is kept as stored and nothing here removes duplicates.
     */
    private List<String> cdns = new ArrayList<>();
    /**
     * A list of IP strings; nothing here validates their format or pairs them with cdns by index.
     */
    private List<String> ips = new ArrayList<>();
    private List<String> resources = new ArrayList<>();
    private List<NbCoursewareInfo> addExperiments = new ArrayList<>();
    private List<NbCoursewareInfo> freeExperiments = new ArrayList<>();

    /**
     * Returns the held list itself, so adding to it changes this entity.
     */
    public List<LiveCourseware> getCoursewaresList() {
        return coursewaresList;
    }

    /**
     * Stores the reference as given, so a null argument makes the getter return null afterwards.
     */
    public void setCoursewaresList(List<LiveCourseware> coursewaresList) {
        this.coursewaresList = coursewaresList;
    }

    public List<GroupClassVideoInfo> getCourses() {
        return courses;
    }

    public void setCourses(List<GroupClassVideoInfo> courses) {
        this.courses = courses;
    }

    public List<String> getCdns() {
        return cdns;
    }

    public void setCdns(List<String> cdns) {
        this.cdns = cdns;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    public List<String> getResources() {
        return resources;
    }

    public void setResources(List<String> resources) {
        this.resources = resources;
    }

    public List<NbCoursewareInfo> getAddExperiments() {
        return addExperiments;
    }

    public void setAddExperiments(List<NbCoursewareInfo> addExperiments) {
        this.addExperiments = addExperiments;
    }

    public List<NbCoursewareInfo> getFreeExperiments() {
        return freeExperiments;
    }

    public void setFreeExperiments(List<NbCoursewareInfo> freeExperiments) {
        this.freeExperiments = freeExperiments;
    }

    /** 一场直播的课件 */
    public static class LiveCourseware {
        private String liveId;
        /**
         * A long, defaulting to 0 when not set; the unit is not fixed by this class.
         */
        private long stime;
        /**
         * Packages of this live, as an empty list until filled.
         */
        private List<ItemCoursewareInfo> coursewareInfos = new ArrayList<>();

        public String getLiveId() {
            return liveId;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public long getStime() {
            return stime;
        }

        public void setStime(long stime) {
            this.stime = stime;
        }

        public List<ItemCoursewareInfo> getCoursewareInfos() {
            return coursewareInfos;
        }

        public void setCoursewareInfos(List<ItemCoursewareInfo> coursewareInfos) {
            this.coursewareInfos = coursewareInfos;
        }
    }

    /** 一个课件包 */
    public static class ItemCoursewareInfo {
        /**
         * Each id and url field is a plain string with no default, so it reads null until set.
         */
        private String sourceId;
        private String packageId;
        private String packageSource;
        private boolean template;
        private String pageId;
        private String resourceUrl;
        private String templateUrl;
        /**
         * Each url has a matching md5 field; nothing here computes or compares them.
         */
        private String resourceMd5;
        private String templateMd5;
        /**
         * No default value, so it is null for packages without this extra resource; check before
         * calling getResource.
         */
        private CourseWareIntelligentEntity intelligentEntity;

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getPackageId() {
            return packageId;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public String getPackageSource() {
            return packageSource;
        }

        public void setPackageSource(String packageSource) {
            this.packageSource = packageSource;
        }

        public boolean isTemplate() {
            return template;
        }

        public void setTemplate(boolean template) {
            this.template = template;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public String getTemplateUrl() {
            return templateUrl;
        }

        public void setTemplateUrl(String templateUrl) {
            this.templateUrl = templateUrl;
        }

        public String getResourceMd5() {
            return resourceMd5;
        }

        public void setResourceMd5(String resourceMd5) {
            this.resourceMd5 = resourceMd5;
        }

        public String getTemplateMd5() {
            return templateMd5;
        }

        public void setTemplateMd5(String templateMd5) {
            this.templateMd5 = templateMd5;
        }

        public CourseWareIntelligentEntity getIntelligentEntity() {
            return intelligentEntity;
        }

        public void setIntelligentEntity(CourseWareIntelligentEntity intelligentEntity) {
            this.intelligentEntity = intelligentEntity;
        }
    }

    /** 智能课件的资源描述 */
    public static class CourseWareIntelligentEntity {
        private String resource;

        public String getResource() {
            return resource;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }
    }

    /** NB 实验资源压缩包 */
    public static class NbCoursewareInfo {
        /**
         * An archive entry: id, url and md5, all plain strings that default to null.
         */
        private String id;
        private String resourceUrl;
        private String resourceMd5;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public String getResourceMd5() {
            return resourceMd5;
        }

        public void setResourceMd5(String resourceMd5) {
            this.resourceMd5 = resourceMd5;
        }
    }

    /** 小组课录制视频：计划、场次、学生、各文件地址与视频域名 */
    public static class GroupClassVideoInfo {
        private String recordPlanId;
        private String liveId;
        private String stuId;
        /**
         * Files of this recording, starting as an empty list.
         */
        private List<GroupClassPath> groupClassPaths = new ArrayList<>();
        /**
         * Host strings for the video files, starting as an empty list; nothing here joins them
         * with the file paths.
         */
        private List<String> host = new ArrayList<>();

        public String getRecordPlanId() {
            return recordPlanId;
        }

        public void setRecordPlanId(String recordPlanId) {
            this.recordPlanId = recordPlanId;
        }

        public String getLiveId() {
            return liveId;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public List<GroupClassPath> getGroupClassPaths() {
            return groupClassPaths;
        }

        public void setGroupClassPaths(List<GroupClassPath> groupClassPaths) {
            this.groupClassPaths = groupClassPaths;
        }

        public List<String> getHost() {
            return host;
        }

        public void setHost(List<String> host) {
            this.host = host;
        }

        /** 一个视频文件 */
        public static class GroupClassPath {
            /**
             * A file name and a path, both stored as given with no checks.
             */
            private String fileName;
            private String path;

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }
    }
}
