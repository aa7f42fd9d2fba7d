package com.evrirex.parentsmeeting.modules.livevideo.manager;

import static org.junit.Assert.assertEquals;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BigLivePreInitInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The preload answer of the plans' live rooms, read into the rooms' preload entries. */
@RunWith(RobolectricTestRunner.class)
public class LivePreInitHttpParserTest {

    /** The chat rooms of the answer's configs are kept on the entry and read back from it. */
    @Test
    public void theChatRoomsOfThePreloadAnswerAreKept() throws Exception {
        ResponseEntity answer = new ResponseEntity();
        answer.setJsonObject(new JSONArray("[{\"planInfo\":{\"id\":\"4321\",\"mode\":1,\"pattern\":1},"
                + "\"configs\":{\"stuIrcId\":\"s_1001\",\"ircRooms\":[\"#room1\",\"#room2\"]}}]"));
        List<BigLivePreInitInfo> entries = new LivePreInitHttpParser().parseLivePreInit(answer);
        assertEquals(1, entries.size());
        assertEquals("[\"#room1\",\"#room2\"]", entries.get(0).getIrcRooms());
    }
}
