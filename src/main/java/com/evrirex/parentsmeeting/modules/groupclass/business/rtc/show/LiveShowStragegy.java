/*
 * Drives the live version of the show flow: for each scripted answer it picks which role's video
 * goes on the stage, which audio streams are muted, and whether a speech test runs. Each entry
 * point first branches on the package attribute, 29 to the one-person helpers and 30 to the
 * many-person helpers. Within those it branches on whether the class is grouped, on the show type
 * and on the learner's own role. show() stores the first role in mCurrentShow, and
 * playNextShowAnimation compares each next answer's role with it and then overwrites it, so show()
 * must run first. isNeedDisplayResult then decides whether scores are shown.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.Answer;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.CoursewareInfo;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.Page;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.List;

/**
 * Extends ShowStragey and reads and writes its fields, such as mShowEntity, mPager, mMyRole,
 * mShowType, mCurrentShow and the two flags.
 */
public class LiveShowStragegy extends ShowStragey {
    public LiveShowStragegy(Context context, RTCVideoBll RTCVideoBll, RTCVideoPager RTCPager, LiveGetInfo liveGetInfo, boolean isGroup) {
        super(context, RTCVideoBll, RTCPager, liveGetInfo, isGroup);
    }

    /**
     * A package attribute other than 29 or 30 places nobody and leaves mCurrentShow unchanged.
     */
    public void show() {
        if (mShowEntity.getPackageAttr() == 29) {
            showByOnePerson();
        } else if (mShowEntity.getPackageAttr() == 30) {
            showByManyPerson();
        }
    }

    private void showByManyPerson() {
        // The answer at mCurrentAnswerIndex sets the tracked role, though the many-person layout
        // below does not depend on it.
        Answer answer = getCurrentAnswer(mCurrentAnswerIndex);
        mCurrentShow = answer.getRole();
        if (!isGroup) {
            //非分组
            if (mPager != null) {
                // Outside a group both roles go up together with code 18, A's coordinates in the
                // first pair and B's in the second.
                mPager.goUpPlatform(mShowType, 18, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
            }
        } else {
            //分组如果是我的语音
            if (mPager != null) {
                // In a group the learner's own role's coordinates go first: a learner with role B
                // sends B's x,y and then A's, and any role other than A is treated as B.
                if ("A".equals(mMyRole)) {
                    //如果是A上报A
                    mPager.goUpPlatform(mShowType, 18, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
                } else {
                    //上报B
                    mPager.goUpPlatform(mShowType, 18, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY(), mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY());
                }
            }
        }
    }

    private void showByOnePerson() {
        Answer answer = getCurrentAnswer(mCurrentAnswerIndex);
        String role = answer.getRole();
        mCurrentShow = role;
        // Outside a group only show types 21 and 22 place anyone; other types set mCurrentShow but
        // make no pager call.
        if (!isGroup) {
            //非分组
            if (mShowType == 21) {
                //一人
                if ("A".equals(role)) {
                    // Type 21 always uses code 16, with the speaking role's position in the first
                    // pair and -1 in the second, whichever role speaks.
                    mPager.goUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
                } else {
                    mPager.goUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY(), -1, -1);
                }
            } else if (mShowType == 22) {
                //轮转一人
                if ("A".equals(role)) {
                    //上报A,不管单人还是分组
                    mPager.goUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
                } else {
                    // In type 22 role B instead uses code 17, with its position moved to the
                    // second pair.
                    mPager.goUpPlatform(mShowType, 17, -1, -1, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
                }
            }
        } else {
            //分组
            //分组如果是我的语音
            if ("A".equals(role)) {
                // In a group, code 16 with the first pair is used when the speaking role is the
                // learner's own, and code 17 with the second pair when it is the partner's; e.g.
                // role A speaking with mMyRole B gives (type, 17, -1, -1, Ax, Ay).
                if ("A".equals(mMyRole)) {
                    //如果是A上报A
                    mPager.goUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
                } else {
                    mPager.goUpPlatform(mShowType, 17, -1, -1, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY());
                }
            } else if ("B".equals(role)) {
                // The same rule applies for role B; a role that is neither A nor B places nobody.
                if ("B".equals(mMyRole)) {
                    //如果是B上报B
                    mPager.goUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY(), -1, -1);
                } else {
                    mPager.goUpPlatform(mShowType, 17, -1, -1, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
                }
            }
        }
    }


    @Override
    protected void startVoice(Answer answer) {
        // Dispatches on the package attribute the same way show() does; the log line runs even
        // when neither branch matched.
        if (mShowEntity.getPackageAttr() == 29) {
            startVoiceByOnePerson(answer);
        } else if (mShowEntity.getPackageAttr() == 30) {
            startVoiceByManyPerson(answer);
        }
        logger.d("startVoice key" + buildKey(answer.getPageId(), answer.getId()) + ",text=" + answer.getText() + ",currentRole=" + mCurrentShow);
    }

    private void startVoiceByOnePerson(Answer answer) {
        // Reset so that a previous answer's flag cannot start a test for this one; only the
        // branches where the learner speaks set it.
        isNeedVoice = false;
        if (!isGroup) {
            //非分组
            if (mShowType == 21) {
                //一人
                mPager.muteSelfAudioByBusiness(false);
                // Type 21 mutes the team and starts the test for every answer, whatever its role.
                mPager.muteTeamAudioByBusiness(true);
                isNeedVoice = true;
            } else if (mShowType == 22) {
                //轮转一人
                if ("A".equals(answer.getRole())) {
                    //上报A,不管单人还是分组
                    mPager.muteSelfAudioByBusiness(false);
                    mPager.muteTeamAudioByBusiness(true);
                    isNeedVoice = true;
                } else {
                    // In type 22 a B answer leaves both self and team audio open and runs no test.
                    mPager.muteSelfAudioByBusiness(false);
                    mPager.muteTeamAudioByBusiness(false);
                }
            }
        } else {
            //分组如果是我的语音
            if (answer.getRole().equals(mMyRole)) {
                // In a group the test runs only when the answer's role equals mMyRole; otherwise
                // both streams stay open.
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(true);
                isNeedVoice = true;
            } else {
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(false);
            }
        }
        if (isNeedVoice) {
            // The one-person label appends the single time after "--", e.g. text Hello with single
            // time 5 shows "Hello--5".
            mPager.setVoiceTestText(answer.getText() + "--" + answer.getSingleTime());
            // Starts the speech test only after the audio has been switched above.
            mAnswerTestHelpler.start(answer.getPageId(), answer.getId(), answer.getText(), answer.getSingleTime());
        }
    }

    private void startVoiceByManyPerson(Answer answer) {
        isNeedVoice = false;
        if (!isGroup) {
            //非分组
            if ("A".equals(answer.getRole())) {
                //上报A,不管单人还是分组
                isNeedVoice = true;
                // Outside a group only role A answers are tested; other answers leave both streams
                // open.
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(true);
            } else {
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(false);
            }
        } else {
            //分组如果是我的语音
            if (answer.getRole().equals(mMyRole)) {
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(true);
                isNeedVoice = true;
            } else {
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(false);
            }
        }
        if (isNeedVoice) {
            // Unlike the one-person path, the label shows only the text.
            mPager.setVoiceTestText(answer.getText());
            mAnswerTestHelpler.start(answer.getPageId(), answer.getId(), answer.getText(), answer.getSingleTime());
        }
    }

    @Override
    public void playNextShowAnimation(Answer answer) {
        // Cleared first, so it is true only when a role change below actually triggers a stage
        // animation.
        isNeedWaitAnmationEnd = false;
        String show = "";
        if (mShowEntity.getPackageAttr() == 29) {
            nextShowByOnePerson(answer);
            show = "single,";
        } else if (mShowEntity.getPackageAttr() == 30) {
            nextShowByManyPerson(answer);
            show = "many,";
        }
        logger.d("playNextShowAnimation type=" + show + ",role=" + answer.getRole() + ",key" + buildKey(answer.getPageId(), answer.getId()) + ",text=" + answer.getText() + ",isNeedWaitAnmationEnd=" + isNeedWaitAnmationEnd);
    }

    private void nextShowByOnePerson(Answer answer) {
        String nextRole = answer.getRole();
        // Only type 22 with a role different from mCurrentShow moves the stage; e.g. current A and
        // next B outside a group calls nextGoUpPlatform(22, 17, -1, -1, Bx, By) and sets the wait
        // flag, while the same role or type 21 moves nothing.
        if (!isGroup) {
            //非分组
            if (mShowType == 22 && !mCurrentShow.equals(nextRole)) {
                //轮转一人
                isNeedWaitAnmationEnd = true;
                if ("A".equals(nextRole)) {
                    mPager.nextGoUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
                } else {
                    mPager.nextGoUpPlatform(mShowType, 17, -1, -1, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
                }
            }
        } else {
            //分组如果是我的语音
            if (mShowType == 22 && !mCurrentShow.equals(nextRole)) {
                isNeedWaitAnmationEnd = true;
                // In a group the same own-versus-partner rule as showByOnePerson applies: code 16
                // with the first pair for the learner's role, and code 17 with the second pair for
                // the partner's.
                if ("A".equals(nextRole)) {
                    if ("A".equals(mMyRole)) {
                        //如果是A上报A
                        mPager.nextGoUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
                    } else {
                        mPager.nextGoUpPlatform(mShowType, 17, -1, -1, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY());
                    }
                } else {
                    if ("B".equals(mMyRole)) {
                        //如果是B上报B
                        mPager.nextGoUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY(), -1, -1);
                    } else {
                        mPager.nextGoUpPlatform(mShowType, 17, -1, -1, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
                    }
                }
            }
        }
        // Updated on every call, whether or not an animation ran, so the next comparison uses this
        // answer's role.
        mCurrentShow = nextRole;
    }

    private void nextShowByManyPerson(Answer answer) {
        // A null answer leaves mCurrentShow as it was.
        if (answer == null) {
            return;
        }
        String nextRole = answer.getRole();
        // Many-person shows keep both roles up, so only the tracked role changes and no animation
        // wait is requested.
        mCurrentShow = nextRole;
    }

    @Override
    protected boolean isNeedDisplayResult() {
        // Package attribute 30 always shows results, grouped or not.
        if (mShowEntity != null && mShowEntity.getPackageAttr() == 30) {
            //多人全体展示结果
            return true;
        } else {
            if (isGroup) {
                //一人展示结果，需要进行分组人数的判断
                List<Page> pageList = mShowCoursewareEntity != null ? mShowCoursewareEntity.getPageList() : null;
                // With no page list, or an empty one, the answer is false.
                if (pageList == null || pageList.isEmpty()) {
                    logger.d("isNeedDisplayResult =" + false);
                    return false;
                } else {
                    // Only the first page's answers are scanned, and the result is true as soon as
                    // one carries mMyRole; e.g. roles A, A, A with mMyRole B give false.
                    Page page = pageList.get(0);
                    CoursewareInfo coursewareInfo = page.getCoursewareInfo();
                    if (coursewareInfo != null) {
                        List<Answer> answerList = coursewareInfo.getAnswerList();
                        if (answerList == null || answerList.isEmpty()) {
                            logger.d("isNeedDisplayResult =" + false);
                            return false;
                        } else {
                            //有我的语音，显示结果
                            for (int i = 0; i < answerList.size(); i++) {
                                Answer answer = answerList.get(i);
                                if (answer.getRole().equals(mMyRole)) {
                                    logger.d("isNeedDisplayResult =" + true);
                                    return true;
                                }
                            }
                        }
                    }
                }
                //无我的语音，不显示结果
                logger.d("isNeedDisplayResult =" + false);
                return false;
            } else {
                //单人显示结果
                logger.d("isNeedDisplayResult =" + true);
                // Outside a group, with a package attribute other than 30, results are always
                // shown.
                return true;
            }
        }
    }

}
