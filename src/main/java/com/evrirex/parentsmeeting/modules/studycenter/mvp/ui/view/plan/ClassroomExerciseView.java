package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

public class ClassroomExerciseView {
}
