package com.evrirex.parentsmeeting.modules.livepublic.stablelog;

public class NbCourseLog {
}
