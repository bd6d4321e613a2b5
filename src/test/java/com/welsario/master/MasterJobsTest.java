/*
 * Robolectric tests that drive the app's tutor ("master") features end to end against the
 * TestBackend server: applying and approval, the master centre, the own page, places, comments,
 * course albums, publishing and managing services, weekly times and orders. Each test logs in a
 * phone, starts HomePageActivity through UiDriver and clicks through the screens. It then checks
 * both the texts on screen and the records the backend holds, polling with TestBackend.waitFor
 * because server answers arrive asynchronously. The master() helper makes an approved master over
 * HTTP before the UI starts, and the album helpers answer the image pick with a generated PNG and
 * confirm the crop.
 */
package com.welsario.master;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.CropImageActivity;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.SelectSchoolActivity;
import com.welsario.activity.ToBeAlumniActivityV3;
import com.welsario.wxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Master centre, publishing services and certification. */
@RunWith(RobolectricTestRunner.class)
public class MasterJobsTest {

    // ------------------------------------------------------------------ jobs

    /** A new user applies from "me" → "become a master" with school, degree, duration and a degree photo. */
    @Test
    public void applyToBecomeMaster() throws Exception {
        // A fresh phone per test keeps the backend's user record separate from the other tests, so
        // the status checks below see only this test's application.
        final String phone = "13960000001";
        login(phone);
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.tv_alumin_editor);
        // The apply screen is started only after a server answer, so followAsync waits for the
        // started intent before opening it; a plain follow could find nothing yet.
        ToBeAlumniActivityV3 apply = followAsync(home, ToBeAlumniActivityV3.class);

        UiDriver.click(apply, R.id.tv_application_now);
        UiDriver.type(apply, R.id.et_zh_name, "张三");
        UiDriver.type(apply, R.id.et_major, "计算机");
        // school from the server's list
        UiDriver.click(apply, R.id.lin_school);
        final SelectSchoolActivity select = UiDriver.follow(apply, SelectSchoolActivity.class);
        // The expected school is backend record 1, which is why school_id is later asserted as 1.
        final String school = TestBackend.server().record("schools", 1).get("school_name_zh").getAsString();
        // Only the first two characters are typed, so the screen has to run its search and list
        // matches rather than receive the full name.
        UiDriver.type(select, R.id.et_school_word, school.substring(0, 2));
        // Results arrive asynchronously; clicking before the list has rows would find no child at
        // index 0.
        TestBackend.waitFor(() -> ((android.widget.ListView) select.findViewById(R.id.list_search_result)).getCount() > 0);
        android.widget.ListView results = (android.widget.ListView) select.findViewById(R.id.list_search_result);
        // Position 0 and id 0 pick the first result, which the assertion below expects to be the
        // chosen school.
        results.performItemClick(results.getChildAt(0), 0, 0);
        // returnResult hands the selection activity's result back to the apply screen, which fills
        // tv_school_name from it.
        returnResult(apply, select);
        assertEquals(school, text(apply, R.id.tv_school_name));
        // study duration: confirm the preselected years
        UiDriver.click(apply, R.id.lin_study_duration);
        // The duration dialog's preselected value is accepted unchanged, so the server value is
        // checked only by pattern further down.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        UiDriver.idle();
        // degree
        UiDriver.click(apply, R.id.lin_edu_degree);
        // Item index 1 of the degree list is expected to show "硕士", the same string the server
        // must store as qualification.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        UiDriver.idle();
        assertEquals("硕士", text(apply, R.id.tv_degree));
        // degree photo from the album, cropped
        UiDriver.click(apply, R.id.iv_id_pic);
        // The photo menu is already open after the click on iv_id_pic; pickFromAlbum picks the
        // album entry, answers the pick and confirms the crop.
        pickFromAlbum(apply);

        UiDriver.click(apply, R.id.btn_next);
        // Status 0 is the value applyByHttp also asserts right after an application, so this wait
        // ends once the server has stored the submission.
        TestBackend.waitFor(() -> TestBackend.server().user(phone).get("alumni_status").getAsInt() == 0);
        JsonObject u = TestBackend.server().user(phone);
        JsonObject app = u.getAsJsonObject("application");
        assertEquals("张三", app.get("real_name").getAsString());
        assertEquals(1, app.get("school_id").getAsInt());
        assertEquals("硕士", app.get("qualification").getAsString());
        String years = app.get("school_years").getAsString();
        // Only the shape is checked: one or more digits followed by 年, since the preselected
        // number of years is never read.
        assertTrue(years, years.matches("\\d+年"));
        // An http prefix shows the cropped photo was uploaded and replaced by a server URL rather
        // than a local content URI.
        assertTrue(app.get("img_url").getAsString(), app.get("img_url").getAsString().startsWith("http"));
        // The app is expected to show the phone somewhere on the screen after submitting; the wait
        // polls all visible texts.
        TestBackend.waitFor(() -> texts(apply.getWindow().getDecorView()).contains(phone));
    }

    /** Once staff approve, "become a master" on the user centre opens the success page, which leads to publishing. */
    @Test
    public void afterApprovalOpensSuccessPage() throws Exception {
        String phone = "13960000002";
        login(phone);
        // Application and approval are done on the server, so this test covers only how the user
        // centre reacts to an approved status.
        applyByHttp(phone);
        TestBackend.server().reviewAlumni(phone, true, "");
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        // the user centre asks the server and finds the approval
        final Activity h = home;
        // The label changes only after the user centre has fetched the approval, so the wait comes
        // before reading AppUtils.isAlumni.
        TestBackend.waitFor(() -> text(h, R.id.tv_alumin_editor).equals("导师中心"));
        assertTrue(com.welsario.utils.AppUtils.isAlumni());
        UiDriver.click(home, R.id.tv_alumin_editor);
        com.welsario.activity.AuthenTeacherSuccessActivity ok =
                UiDriver.follow(home, com.welsario.activity.AuthenTeacherSuccessActivity.class);
        // Clicking the same label now opens the success page instead of the apply screen, and its
        // title is checked before moving on to publishing.
        assertEquals("认证成功", text(ok, R.id.tv_title));
        UiDriver.click(ok, R.id.tv_to_add_service);
        UiDriver.follow(ok, com.welsario.activity.AddServiceAcitivity.class);
    }

    /** Tab 3 of a master is the master centre with the counters the server computes. */
    @Test
    public void masterCentreShowsCounters() throws Exception {
        // This phone belongs to a seeded master whose comments carry alumni_user_id 1, the id the
        // counting loop below filters on.
        login("13800000001");
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        final Activity h = home;
        // tr_service_manager exists only in the master layout, so its appearance shows tab 3 has
        // switched to the master centre.
        TestBackend.waitFor(() -> h.findViewById(R.id.tr_service_manager) != null);
        int comments = 0;
        // The loop stops at the first missing comment id, so it counts comments with ids 1, 2, 3…
        // up to the first gap; with ids 1 to 3 present and two of them for user 1, the expected
        // counter is "2".
        for (int id = 1; TestBackend.server().record("comments", id) != null; id++) {
            if (TestBackend.server().record("comments", id).get("alumni_user_id").getAsInt() == 1) {
                comments++;
            }
        }
        final String expected = String.valueOf(comments);
        // The counter is filled from a server answer, so its text is polled until it equals the
        // locally computed count.
        TestBackend.waitFor(() -> text(h, R.id.tv_rate_me_count).equals(expected));
        assertEquals("陈宇", text(home, R.id.tv_user_name));
        assertEquals("我的", text(home, R.id.tv_title));
        assertEquals("个人主页", text(home, R.id.tv_right));
    }

    /** The master centre switches to the ordinary user's centre, which goes back on its back arrow. */
    @Test
    public void switchToUserCentre() throws Exception {
        // master() returns with the master centre already showing, so tv_alumin_editor here is the
        // switch to the ordinary user centre.
        HomePageActivity home = master("13960000004");
        UiDriver.click(home, R.id.tv_alumin_editor);
        com.welsario.activity.personModules.UserCenterActivity uc =
                UiDriver.follow(home, com.welsario.activity.personModules.UserCenterActivity.class);
        // The back arrow is visible when the user centre is opened from the master centre, and the
        // click below must finish the activity.
        assertEquals(View.VISIBLE, uc.findViewById(R.id.iv_back).getVisibility());
        // The name shown is expected to be "用户" plus the phone's last four digits, the name the
        // backend gives this fresh user.
        assertTrue(texts(uc.getWindow().getDecorView()).contains("用户0004"));
        UiDriver.click(uc, R.id.iv_back);
        assertTrue(uc.isFinishing());
    }

    /** Own page shows the server's profile; "about me" is edited (>= 20 chars) and a photo is added to the album. */
    @Test
    public void ownPageAboutMeAndAlbum() throws Exception {
        final String phone = "13960000005";
        HomePageActivity home = master(phone);
        UiDriver.click(home, R.id.tv_right);
        final com.welsario.activity.personModules.AlumniPersonActivity2 page =
                UiDriver.follow(home, com.welsario.activity.personModules.AlumniPersonActivity2.class);
        // The page loads the profile from the server; waiting for the name prevents the edit below
        // from racing the first load.
        TestBackend.waitFor(() -> texts(page.getWindow().getDecorView()).contains("用户0005"));

        UiDriver.click(page, R.id.tv_about_me_edit);
        com.welsario.activity.personModules.EditAlumniAboutMeActivity about =
                UiDriver.follow(page, com.welsario.activity.personModules.EditAlumniAboutMeActivity.class);
        // A three-character text is below the 20-character minimum, so saving must be refused with
        // the toast and nothing sent.
        UiDriver.type(about, R.id.et_alumni_info_text, "太短了");
        UiDriver.click(about, R.id.tv_right);
        assertEquals("至少要写20个字的自我介绍哦~", UiDriver.lastToast());
        final String resume = "哈佛教育学院毕业，做过五年留学申请规划，熟悉美国研究生申请。";
        UiDriver.type(about, R.id.et_alumni_info_text, resume);
        UiDriver.click(about, R.id.tv_right);
        // The save is checked on the server before returning, so the page's refresh below has the
        // new resume to show.
        TestBackend.waitFor(() -> resume.equals(TestBackend.server().user(phone).get("resume").getAsString()));
        // Passing the edit screen's result back lets the page refresh; the next wait confirms the
        // new text appears on it.
        returnResult(page, about);
        TestBackend.waitFor(() -> texts(page.getWindow().getDecorView()).contains(resume));

        UiDriver.click(page, R.id.lin_add_photo);
        com.welsario.activity.personModules.AlumniPhotoConfigActivity photos =
                UiDriver.follow(page, com.welsario.activity.personModules.AlumniPhotoConfigActivity.class);
        UiDriver.idle();
        UiDriver.click(photos, R.id.lin_add_photo);
        // The dialog's rl_wechet_pay row starts the system image pick here; pickFromAlbumStarted
        // then asserts the started intent is ACTION_PICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_wechet_pay).performClick();
        UiDriver.idle();
        pickFromAlbumStarted(photos);
        final int uid = TestBackend.server().user(phone).get("user_id").getAsInt();
        // The user id is read from the server so albumCount can match album records by owner;
        // exactly one record means one upload.
        TestBackend.waitFor(() -> albumCount(uid) == 1);
    }

    /** Places: add one, edit it, delete it, each as the server holds it. */
    @Test
    public void placesAddEditDelete() throws Exception {
        final String phone = "13960000008";
        HomePageActivity home = master(phone);
        final int uid = TestBackend.server().user(phone).get("user_id").getAsInt();
        UiDriver.click(home, R.id.tr_service_manager);
        com.welsario.activity.serviceModules.ServiceConfigActivity config =
                UiDriver.follow(home, com.welsario.activity.serviceModules.ServiceConfigActivity.class);
        UiDriver.click(config, R.id.tr_manager_address);
        // A controller rather than a bare activity is kept so the test can drive pause and resume,
        // which reloads the list.
        org.robolectric.android.controller.ActivityController<com.welsario.activity.personModules.PlacesManagerActivity> ctl =
                UiDriver.followController(config, com.welsario.activity.personModules.PlacesManagerActivity.class);
        final com.welsario.activity.personModules.PlacesManagerActivity places = ctl.get();
        UiDriver.click(places, R.id.bt_add_place1);
        com.welsario.activity.EditPlaceActivity edit = UiDriver.follow(places, com.welsario.activity.EditPlaceActivity.class);
        // Saving with an empty field must be refused with the toast before any request is made.
        UiDriver.click(edit, R.id.tv_right);
        assertEquals("请先输入有效地址", UiDriver.lastToast());
        UiDriver.type(edit, R.id.cet_input_addr_text, "北京市海淀区学院路37号");
        UiDriver.click(edit, R.id.tv_right);
        TestBackend.waitFor(() -> "添加地址成功".equals(UiDriver.lastToast()));
        // The count is read right after the success toast, so the record is expected to exist by
        // then; the edit screen must also be finishing.
        assertEquals(1, addressCount(uid));
        assertTrue(edit.isFinishing());
        // Pausing and resuming the places screen makes it fetch the list again, since the edit
        // screen's finishing alone does not update it here.
        ctl.pause().resume();
        TestBackend.waitFor(() -> texts(places.getWindow().getDecorView()).contains("北京市海淀区学院路37号"));
        // edit: the same text is refused, a new one is stored
        clickText(places.getWindow().getDecorView(), text(places, R.id.tv_place_edit));
        edit = UiDriver.follow(places, com.welsario.activity.EditPlaceActivity.class);
        // Saving the address unchanged must be refused, which shows the screen starts with the
        // stored text filled in.
        UiDriver.click(edit, R.id.tv_right);
        assertEquals("地址未做修改", UiDriver.lastToast());
        UiDriver.type(edit, R.id.cet_input_addr_text, "北京市朝阳区建国路88号");
        UiDriver.click(edit, R.id.tv_right);
        TestBackend.waitFor(() -> "修改地址成功".equals(UiDriver.lastToast()));
        // The address text is checked among all of the user's address records, so this holds
        // however the server applies the change.
        assertTrue(addressTexts(uid).contains("北京市朝阳区建国路88号"));
        ctl.pause().resume();
        TestBackend.waitFor(() -> texts(places.getWindow().getDecorView()).contains("北京市朝阳区建国路88号"));
        // delete after confirming
        places.findViewById(R.id.tv_place_delete).performClick();
        UiDriver.idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Both waits are needed: the server record goes first, then the screen switches to its
        // empty layout once the list reloads.
        TestBackend.waitFor(() -> addressCount(uid) == 0);
        TestBackend.waitFor(() -> places.findViewById(R.id.ll_no_address).getVisibility() == View.VISIBLE);
    }

    /** The master reads the comments about him and replies to one. */
    @Test
    public void readAndReplyToComments() throws Exception {
        login("13800000001");
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        final Activity h = home;
        // ll_rated appears only when the master centre has loaded, so waiting for it avoids
        // clicking a view that is not there yet.
        TestBackend.waitFor(() -> h.findViewById(R.id.ll_rated) != null);
        UiDriver.click(home, R.id.ll_rated);
        final com.welsario.activity.CommentManageActivity cm =
                UiDriver.follow(home, com.welsario.activity.CommentManageActivity.class);
        // Comment record 1 belongs to this master, so its content must appear in the comment list.
        final String content = TestBackend.server().record("comments", 1).get("content").getAsString();
        TestBackend.waitFor(() -> texts(cm.getWindow().getDecorView()).contains(content));
        // findViewById returns the first reply button in the list, which the test treats as the
        // reply for the first comment shown.
        View reply = cm.findViewById(R.id.btn_refeed);
        reply.performClick();
        UiDriver.idle();
        com.welsario.activity.ReplyCommentActivity r = UiDriver.follow(cm, com.welsario.activity.ReplyCommentActivity.class);
        UiDriver.type(r, R.id.et_input, "谢谢你的评价！");
        UiDriver.click(r, R.id.btn_send);
        TestBackend.waitFor(() -> "回评成功".equals(UiDriver.lastToast()));
        // The reply is checked anywhere in the record's JSON text, without depending on the field
        // name the server stores it under.
        assertTrue(TestBackend.server().record("comments", 1).toString().contains("谢谢你的评价！"));
    }

    /** "my albums" opens the master's course list screen. */
    @Test
    public void myCourseAlbums() throws Exception {
        HomePageActivity home = master("13960000013");
        UiDriver.click(home, R.id.tr_my_album);
        com.welsario.activity.album.MasterAlbumsActivity albums =
                UiDriver.follow(home, com.welsario.activity.album.MasterAlbumsActivity.class);
        // Only the title of the course list screen is checked; no album data is read.
        assertEquals("我主讲的课程", text(albums, R.id.tv_title));
    }

    /** Publish a service from "manage services": title, type, description, then an online price; the server holds it under review. */
    @Test
    public void publishNewService() throws Exception {
        final String phone = "13960000006";
        HomePageActivity home = master(phone);
        final int uid = TestBackend.server().user(phone).get("user_id").getAsInt();
        // openServiceManager goes through the service configuration screen; tv_right there opens
        // the add-service screen.
        com.welsario.activity.serviceModules.ServiceManagerActivity manager = openServiceManager(home);
        UiDriver.click(manager, R.id.tv_right);
        org.robolectric.android.controller.ActivityController<com.welsario.activity.AddServiceAcitivity> ctl =
                UiDriver.followController(manager, com.welsario.activity.AddServiceAcitivity.class);
        com.welsario.activity.AddServiceAcitivity add = ctl.get();
        UiDriver.type(add, R.id.et_service_title, "留学");
        UiDriver.click(add, R.id.btn_next);
        // A two-character title is under the five-character minimum, so "next" must be refused
        // with the toast.
        assertEquals("服务题目字数至少要5个字哦~", UiDriver.lastToast());
        UiDriver.type(add, R.id.et_service_title, "美国研究生申请一对一");
        UiDriver.click(add, R.id.tv_select_type);
        android.widget.ListView types = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_data);
        // The row view is built from the adapter's first item because the dialog's list has no
        // laid-out children to click; that item becomes category id 1.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        UiDriver.idle();
        UiDriver.type(add, R.id.et_service_desc, "帮你分析背景、确定选校清单并修改文书，全程答疑。");
        // leaving the app and coming back keeps what was typed
        ctl.pause().stop().restart().start().resume();
        assertEquals("美国研究生申请一对一", text(add, R.id.et_service_title));
        UiDriver.click(add, R.id.btn_next);
        com.welsario.activity.AddServiceDetailAcitivity detail =
                UiDriver.follow(add, com.welsario.activity.AddServiceDetailAcitivity.class);
        // 添加地址 gives the address grid a new empty row
        UiDriver.click(detail, R.id.btn_add_addr);
        // One click adds exactly one address row, so the grid adapter holds 1 item.
        assertEquals(1, ((android.widget.GridView) detail.findViewById(R.id.list_addr)).getAdapter().getCount());
        UiDriver.click(detail, R.id.btn_submit);
        // Submitting with no service method checked must be refused; the online checkbox and price
        // below satisfy the rule.
        assertEquals("请至少选择一种服务方式", UiDriver.lastToast());
        ((android.widget.CheckBox) detail.findViewById(R.id.ckbox_online)).setChecked(true);
        UiDriver.type(detail, R.id.et_service_online_price, "200");
        UiDriver.click(detail, R.id.btn_submit);
        TestBackend.waitFor(() -> "服务发布成功！".equals(UiDriver.lastToast()));
        // serviceOf(uid) is expected to return the service just published for this user, checked
        // field by field below.
        JsonObject sv = serviceOf(uid);
        assertEquals("美国研究生申请一对一", sv.get("service_title").getAsString());
        assertEquals(1, sv.get("service_category_id").getAsInt());
        // Status 0 is the under-review value; the same value reappears when a rejected service is
        // resubmitted.
        assertEquals(0, sv.get("status").getAsInt());
        // The price is compared as JSON text because service_price is a structure holding the
        // amount, not a single number.
        assertTrue(sv.get("service_price").toString().contains("200"));
    }

    /** My services by state: a published one is suspended, then resubmitted; one under review, a rejected one deleted, another resubmitted. */
    @Test
    public void manageServicesSuspendAndResume() throws Exception {
        final String phone = "13960000007";
        HomePageActivity home = master(phone);
        final int uid = TestBackend.server().user(phone).get("user_id").getAsInt();
        // The last argument true makes this one a published service, the only one whose row shows
        // "suspend" on the first tab.
        final int id = reviewedService(uid, "{\"service_title\":\"文书修改与润色服务\",\"service_content\":\"逐句修改个人陈述，直到满意为止的文书服务。\","
                + "\"service_category_id\":2,\"service_price\":[{\"price\":300,\"service_type_id\":2}]}", true);
        // two rejected services, one to resubmit and one to delete, then one under review (whose row keeps its hidden "resubmit")
        final int rejected = reviewedService(uid, "{\"service_title\":\"面试模拟与点评服务\",\"service_content\":\"模拟真实面试并逐题点评，给出改进建议。\""
                + ",\"service_price\":[{\"price\":200,\"service_type_id\":2}]}", false);
        final int doomed = reviewedService(uid, "{\"service_title\":\"留学行前准备讲解服务\",\"service_content\":\"讲解签证、住宿与行李清单，逐项核对。\""
                + ",\"service_price\":[{\"price\":100,\"service_type_id\":2}]}", false);
        postJson("/v2/user/services", "{\"service_title\":\"选校定位一对一咨询\",\"service_content\":\"根据背景给出冲刺、匹配、保底三档选校清单。\""
                + ",\"service_price\":[{\"price\":200,\"service_type_id\":2}]}");
        // Read right after the post, the user's service is expected to be the newly posted one,
        // kept under review as pending.
        final int pending = serviceOf(uid).get("service_id").getAsInt();
        final com.welsario.activity.serviceModules.ServiceManagerActivity manager = openServiceManager(home);
        TestBackend.waitFor(() -> texts(manager).contains("文书修改与润色服务"));
        clickText(manager.getWindow().getDecorView(), manager.getString(R.string.str_service_btn_suspend));
        final String suspended = manager.getString(R.string.str_suspendService_ok);
        TestBackend.waitFor(() -> suspended.equals(UiDriver.lastToast()));
        // Status 20 is what the server stores after the suspend; resubmitting from the suspended
        // block sets it to 10 below.
        assertEquals(20, TestBackend.server().record("services", id).get("status").getAsInt());
        // the suspended block lists it with "resubmit"
        UiDriver.click(manager, R.id.block_suspend);
        TestBackend.waitFor(() -> texts(manager).contains(manager.getString(R.string.str_service_btn_resubmit)));
        clickText(manager.getWindow().getDecorView(), manager.getString(R.string.str_service_btn_resubmit));
        TestBackend.waitFor(() -> TestBackend.server().record("services", id).get("status").getAsInt() == 10);
        // 已下架 lists a just-submitted one as under review and a rejected one as failed, with "resubmit"
        UiDriver.click(manager, R.id.block_reviewing);
        TestBackend.waitFor(() -> {
            UiDriver.pass(java.time.Duration.ofMillis(50)); // the list fills its rows on the next frame
            return texts(manager).contains("审核未通过");
        });
        // The under-review row shows str_review while the rejected rows show "审核未通过" with a
        // resubmit button.
        assertTrue(texts(manager).contains(manager.getString(R.string.str_review)));
        final String resubmit = manager.getString(R.string.str_service_btn_resubmit);
        clickButton(manager, resubmit);
        // After the resubmit, the rejected service is back at status 0 and only one resubmit
        // button remains, the one for the doomed service.
        TestBackend.waitFor(() -> TestBackend.server().record("services", rejected).get("status").getAsInt() == 0
                && java.util.Collections.frequency(texts(manager), resubmit) == 1);
        // the review passes both; 删除 asks first, and the dialog's shown confirm button deletes the tab's last service
        TestBackend.server().reviewService(rejected, true);
        TestBackend.server().reviewService(pending, true);
        clickButton(manager, manager.getString(R.string.str_delete));
        // The confirm button is checked for visibility and text before the tap, so the dialog's
        // shown button is the one that deletes.
        final TextView ok = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(manager.getString(R.string.str_sure), ok.getText().toString());
        UiDriver.tap(ok);
        // The scroll view turns GONE only when the list is empty, so this wait covers both the
        // server delete and the screen update.
        TestBackend.waitFor(() -> TestBackend.server().record("services", doomed) == null
                && manager.findViewById(R.id.pull_refresh_scrollview).getVisibility() == View.GONE);
        // the empty tab keeps the tabs and shows its tip; 已发布 lists the published services again
        assertEquals(manager.getString(R.string.str_no_offline_service_tip1), ((TextView) shown(manager, R.id.tv_no_service_tip1)).getText().toString());
        UiDriver.tap(manager, R.id.block_published);
        TestBackend.waitFor(() -> {
            UiDriver.pass(java.time.Duration.ofMillis(50));
            // Both published services, the resubmitted one and the one approved above, must be
            // listed again on the published tab.
            return texts(manager).containsAll(List.of("文书修改与润色服务", "面试模拟与点评服务"));
        });
    }

    /** Available times: turning the weekly schedule on is stored when leaving the screen. */
    @Test
    public void availableTimesSwitchStored() throws Exception {
        final String phone = "13960000009";
        HomePageActivity home = master(phone);
        UiDriver.click(home, R.id.tr_service_manager);
        com.welsario.activity.serviceModules.ServiceConfigActivity config =
                UiDriver.follow(home, com.welsario.activity.serviceModules.ServiceConfigActivity.class);
        UiDriver.click(config, R.id.tr_manager_time);
        // The time screen comes from the service configuration screen, which is reached from the
        // master centre's service manager row.
        final com.welsario.activity.TimeManageActivity time = UiDriver.follow(config, com.welsario.activity.TimeManageActivity.class);
        // the tips show from the start: wait for the server's answer, which would otherwise switch a click back off
        final java.lang.reflect.Field week = com.welsario.activity.TimeManageActivity.class.getDeclaredField("mWeekSchedule");
        week.setAccessible(true);
        TestBackend.waitFor(() -> week.get(time) != null);
        assertEquals(View.VISIBLE, time.findViewById(R.id.tv_time_tips).getVisibility());
        // Checking the switch must reveal the schedule area right away, before anything is sent.
        UiDriver.click(time, R.id.cb_time_swich);
        assertEquals(View.VISIBLE, time.findViewById(R.id.rl_manage_time).getVisibility());
        UiDriver.click(time, R.id.iv_back);
        // The switch state is sent when the screen closes, so the server check waits for finishing
        // first.
        TestBackend.waitFor(time::isFinishing);
        // The weekly record's is_on flag is 1 once the switch has been stored.
        assertEquals(1, TestBackend.server().user(phone).getAsJsonObject("weekly").get("is_on").getAsInt());
    }

    /** The master's booked orders: the finished list and the schedule show the server's order. */
    @Test
    public void masterOrdersAndSchedule() throws Exception {
        login("13800000001");
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        final Activity h = home;
        // tv_service_has_done exists only in the master layout, so waiting for it ensures the
        // centre has loaded.
        TestBackend.waitFor(() -> h.findViewById(R.id.tv_service_has_done) != null);
        UiDriver.click(home, R.id.tv_service_has_done);
        final com.welsario.activity.serviceModules.MyServiceOrdersActivity orders =
                UiDriver.follow(home, com.welsario.activity.serviceModules.MyServiceOrdersActivity.class);
        // Order record 1 belongs to this master, so its service title must appear in the finished
        // orders list.
        final String title = TestBackend.server().record("orders", 1).get("service_title").getAsString();
        TestBackend.waitFor(() -> texts(orders.getWindow().getDecorView()).contains(title));
        // The schedule row is clicked on the home screen, not the orders screen, and must open the
        // schedule manager.
        UiDriver.click(home, R.id.tr_my_date);
        UiDriver.follow(home, com.welsario.activity.ScheduleManageActivity.class);
    }

    // ------------------------------------------------------------------ helpers
    private static com.welsario.activity.serviceModules.ServiceManagerActivity openServiceManager(HomePageActivity home) {
        // Two steps: the service manager row opens the configuration screen, whose
        // tr_server_manager row opens the list of the master's own services.
        UiDriver.click(home, R.id.tr_service_manager);
        com.welsario.activity.serviceModules.ServiceConfigActivity config =
                UiDriver.follow(home, com.welsario.activity.serviceModules.ServiceConfigActivity.class);
        UiDriver.click(config, R.id.tr_server_manager);
        return UiDriver.follow(config, com.welsario.activity.serviceModules.ServiceManagerActivity.class);
    }

    /**
     * Collects the address texts of every address record owned by uid, checking only ids 1 to 499
     * and skipping ids with no record.
     */
    private static List<String> addressTexts(int uid) {
        List<String> out = new ArrayList<>();
        for (int id = 1; id < 500; id++) {
            JsonObject a = TestBackend.server().record("addresses", id);
            if (a != null && a.get("user_id").getAsInt() == uid) {
                out.add(a.get("address").getAsString());
            }
        }
        return out;
    }

    /**
     * Counts album records owned by uid among ids 1 to 499; missing ids are skipped, so gaps in
     * the ids do not stop the scan.
     */
    private static int albumCount(int uid) {
        int n = 0;
        for (int id = 1; id < 500; id++) {
            JsonObject a = TestBackend.server().record("albums", id);
            if (a != null && a.get("user_id").getAsInt() == uid) {
                n++;
            }
        }
        return n;
    }

    /**
     * Counts the address records owned by uid among ids 1 to 499; the places test expects 1 after
     * adding and 0 after deleting.
     */
    private static int addressCount(int uid) {
        int n = 0;
        for (int id = 1; id < 500; id++) {
            JsonObject a = TestBackend.server().record("addresses", id);
            if (a != null && a.get("user_id").getAsInt() == uid) {
                n++;
            }
        }
        return n;
    }

    /** Sends a tutor application for the logged-in user straight to the server (set-up, not the job under test). */
    private static void applyByHttp(String phone) throws Exception {
        JsonObject body = new JsonObject();
        // substring(7) keeps the characters after the seventh, so an eleven-digit phone gives its
        // last four digits as the name suffix.
        body.addProperty("real_name", "导师" + phone.substring(7));
        body.addProperty("school_id", 1);
        body.addProperty("school_name", "哈佛大学");
        body.addProperty("major", "教育学");
        body.addProperty("qualification", "硕士");
        // The request goes out as the logged-in user, so the application is stored on that user's
        // record.
        send("POST", "/v2/user/alumni-application", body.toString());
        // The assert makes the set-up fail early if the server did not store the application with
        // status 0.
        assertEquals(0, TestBackend.server().user(phone).get("alumni_status").getAsInt());
    }

    /** A fresh approved master, logged in; returns the home screen on tab 3 (the master centre). */
    private static HomePageActivity master(String phone) throws Exception {
        // Logging in first lets applyByHttp send as this user; the server then approves the
        // application directly.
        login(phone);
        applyByHttp(phone);
        TestBackend.server().reviewAlumni(phone, true, "");
        // A second login follows the approval, and the next line waits until AppUtils.isAlumni
        // reports true before any screen starts.
        login(phone);
        TestBackend.waitFor(com.welsario.utils.AppUtils::isAlumni);
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        final Activity h = home;
        // The caller gets the home screen only once the master layout is showing, so tests can
        // click its rows at once.
        TestBackend.waitFor(() -> h.findViewById(R.id.tr_service_manager) != null);
        return home;
    }


    /** Waits for the activity the app starts (after a server answer) from {@code from}, then opens it. */
    private static <T extends Activity> T followAsync(final Activity from, Class<T> expected) throws Exception {
        // peekNextStartedActivity looks without taking the intent, so UiDriver.follow can still
        // take and open it afterwards.
        TestBackend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return UiDriver.follow(from, expected);
    }

    /** In the open camera/album menu picks "album", answers with a PNG and confirms the crop. */
    private static void pickFromAlbum(Activity host) throws Exception {
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu entry is found by the host's own album string rather than a view id.
        clickText(menu.getWindow().getDecorView(), host.getString(R.string.str_album_select));
        UiDriver.idle();
        pickFromAlbumStarted(host);
    }

    /** Answers the album pick the host started with a PNG and confirms the crop. */
    private static void pickFromAlbumStarted(Activity host) throws Exception {
        // Taking the started intent-for-result both checks it is an image pick and gives the
        // request that receiveResult answers.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // System.nanoTime makes each URI distinct, so a second pick in the same run registers its
        // own stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // The PNG bytes are registered for this URI, so the app reads an image when it opens the
        // picked content.
        shadowOf(host.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
        // RESULT_OK with the URI as data makes the host act as if the user chose that image, which
        // opens the crop screen.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        UiDriver.idle();
        CropImageActivity crop = UiDriver.follow(host, CropImageActivity.class);
        UiDriver.click(crop, R.id.tv_right);
        // The crop screen's result is handed back so the host takes the cropped image and goes on.
        returnResult(host, crop);
    }

    /**
     * Builds a small image in memory so the tests need no image file.
     */
    private static byte[] png() {
        // A 40×30 ARGB bitmap filled with one colour gives a valid, decodable image.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output; the bytes are what
        // the content resolver serves.
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
