/*
 * Checks that what InformationDeal saves from login and user-info JSON reads back through the
 * LoginInfo, ParentInfo, TeacherInfo and ManagerInfo singletons, each given the application
 * context. Order matters: user info saved before a login is wiped by it, user info saved after it
 * fills the fields, and a QR login replaces the token and clears them again.
 */
package com.cytalix.wisdomedu.entity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InformationDealTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final InformationDeal deal = InformationDeal.getInstance();

	/** The entities read the login and user info InformationDeal saved; a new login clears the old user's info. */
	@Test
	public void entitiesReadSavedLoginAndUserInfo() {
		deal.savaUserInfoJson(context, "{\"userInfo\":[{\"userAccount\":\"old\"}]}");
		deal.savaLoginInfoJson(context, "{\"extraInfo\":{\"openId\":\"o1\",\"token\":\"t1\",\"userRole\":\"2\",\"userName\":\"王\"}}", "wang", "pw");
		// The userAccount "old", saved before the login, reads as empty afterwards, while the
		// token and role come from extraInfo.
		assertEquals("", ParentInfo.getInstance().getUserAccount(context));
		assertEquals("t1", LoginInfo.getInstance().getAccessToken(context));
		assertEquals("2", LoginInfo.getInstance().getUserRole(context));

		deal.savaUserInfoJson(context, "{\"userInfo\":[{\"userAccount\":\"wang\",\"userName\":\"王老师\",\"teacherNumber\":\"T9\",\"managerType\":\"1\"}],"
				+ "\"areaInfo\":[{\"cityCode\":\"3301\",\"schoolId\":\"S1\"}]}");
		// userName now comes from the user info as 王老师, replacing 王 from the login, while openId
		// o1 from the login survives.
		assertEquals("王老师", LoginInfo.getInstance().getUserName(context));
		assertEquals("o1", LoginInfo.getInstance().getOpenId(context));
		assertEquals("wang", ParentInfo.getInstance().getUserAccount(context));
		assertEquals("3301", ParentInfo.getInstance().getCityCode(context));
		assertEquals("T9", TeacherInfo.getInstance().getTeacherNumber(context));
		assertEquals("S1", TeacherInfo.getInstance().getSchoolId(context));
		assertEquals("1", ManagerInfo.getInstance().getManagerType(context));

		// The QR JSON has openId and access_token at its top level. Saving it replaces the token
		// and clears schoolId.
		deal.savaQrLoginInfoJson(context, "{\"openId\":\"o2\",\"access_token\":\"t2\"}");
		assertEquals("t2", LoginInfo.getInstance().getAccessToken(context));
		assertEquals("", TeacherInfo.getInstance().getSchoolId(context));
	}
}
