package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class LiveBackPointEntity implements Serializable {
    public static class NoteDetailBean implements Serializable {

    }

    public static class Request implements Serializable {

    }

    public static class Response implements Serializable {

    }

    public static class KnowledgePoint implements Serializable {

    }

}
