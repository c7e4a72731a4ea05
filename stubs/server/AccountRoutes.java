/*
 * Accounts for the backend stand-in (see StubServer): login with account or phone, the
 * registrations, passwords, profile and classmates.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.StubServer.Reply;
import server.StubServer.Request;

class AccountRoutes {

    /** roleType of an account that has only a phone number and no youth number */
    private static final String PHONE_ONLY = "-1";

    private final StubServer server;
    private final State state;

    AccountRoutes(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/account/login", this::login);
        server.route("/account/loginNew", this::loginWithPhone);
        server.route("/account/checkPhoneIsRegister", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("isRegister", byPhone(r.required("phone")) == null ? "0" : "1");
            return data;
        });
        server.route("/account/registerNew", this::registerWithPhone);
        server.route("/account/isregister", this::checkYouthNumber);
        server.route("/account/register", this::registerYouthNumber);
        server.route("/user/register", this::registerPupil);
        server.route("/account/resetAccountPassword", this::resetPassword);
        server.route("/account/password", this::changePassword);
        server.route("/account/nickname", r -> {
            r.requireAccount().addProperty("nickName", r.required("nickName"));
            return null;
        });
        server.route("/account/changeName", r -> {
            JsonObject account = r.requireAccount();
            account.addProperty("name", r.required("newName"));
            account.addProperty("gender", r.required("gender"));
            signIn(r, account);
            return null;
        });
        server.route("/account/userinfo", r -> userInfo(r.requireAccount()));
        server.route("/account/myclassmate", this::classmates);
    }

    private JsonObject byPhone(String phone) {
        return state.find("accounts", "phone", phone);
    }

    private JsonObject login(Request r) throws Reply {
        String id = r.required("accountId");
        JsonObject account = state.find("accounts", "accountId", id);
        if (account == null) {
            account = byPhone(id);
        }
        String role = r.param("role");
        if (account == null || !State.str(account, "password").equals(r.param("password"))) {
            throw new Reply("10002", "账号或密码错误");
        }
        if (role != null && !role.equals("5") && !role.equals(State.str(account, "role"))) {
            throw new Reply("10003", "账号与所选身份不符");
        }
        return signIn(r, account);
    }

    /** Phone login: a phone-verified account may use the book shop. */
    private JsonObject loginWithPhone(Request r) throws Reply {
        JsonObject account = byPhone(r.required("phone"));
        if (account == null || !State.str(account, "password").equals(r.param("password"))) {
            throw new Reply("10002", "手机号或密码错误");
        }
        account.addProperty("canBuy", "1");
        return signIn(r, account);
    }

    /** Issues a token in the cookie the app reads, and answers the account's login data. */
    private JsonObject signIn(Request r, JsonObject account) {
        r.setCookie("token=" + state.issueToken(State.str(account, "accountId")) + ";Path=/");
        JsonObject data = new JsonObject();
        data.addProperty("canBuy", State.str(account, "canBuy"));
        data.addProperty("roleType", State.str(account, "role"));
        data.addProperty("name", State.str(account, "name"));
        data.addProperty("phone", State.str(account, "phone"));
        data.addProperty("email", State.str(account, "email"));
        String youthCode = State.str(account, "youthCode");
        data.addProperty("hasYouthCode", youthCode.isEmpty() ? "1" : "0");
        data.addProperty("youthCode", youthCode);
        return data;
    }

    private JsonObject registerWithPhone(Request r) throws Reply {
        String phone = r.required("phone");
        String password = r.required("password");
        String name = r.required("name");
        if (byPhone(phone) != null) {
            throw new Reply("10016", "该手机号已注册");
        }
        JsonObject bound = r.param("accountId") == null ? null : r.account();
        JsonObject account = bound != null ? bound : newAccount(phone, PHONE_ONLY);
        account.addProperty("phone", phone);
        account.addProperty("password", password);
        account.addProperty("email", r.param("email") == null ? "" : r.param("email"));
        account.addProperty("name", name);
        account.addProperty("canBuy", "1");
        return signIn(r, account);
    }

    private JsonObject newAccount(String accountId, String role) {
        JsonObject account = new JsonObject();
        account.addProperty("accountId", accountId);
        account.addProperty("role", role);
        account.addProperty("canBuy", "0");
        account.addProperty("gender", "M");
        account.addProperty("nickName", "");
        account.addProperty("parentPhone", "");
        account.addProperty("classId", "");
        account.addProperty("schoolId", "");
        account.addProperty("orgIds", "");
        account.addProperty("youthCode", "");
        state.list("accounts").add(account);
        return account;
    }

    /**
     * A youth number is the class's teacher account followed by the pupil's four-digit code. The
     * answer says whether a pupil already holds it (bindStatus 1) or it is free (0).
     */
    private JsonObject checkYouthNumber(Request r) throws Reply {
        JsonObject theClass = state.find("classes", "teacherAccount", r.required("teacheraccount"));
        String code = r.required("code");
        if (theClass == null || !code.matches("\\d{4}")) {
            throw new Reply("10004", "少年号不存在");
        }
        JsonObject school = state.find("schools", "id", State.str(theClass, "schoolId"));
        JsonObject pupil = state.find("accounts", "youthCode", r.param("teacheraccount") + code);
        JsonObject data = new JsonObject();
        data.addProperty("schoolName", State.str(school, "name"));
        data.addProperty("className", State.str(theClass, "name"));
        data.addProperty("bindStatus", pupil == null ? "0" : "1");
        data.addProperty("roleType", pupil == null ? "0" : State.str(pupil, "role"));
        data.addProperty("canBuy", pupil == null ? "0" : State.str(pupil, "canBuy"));
        return data;
    }

    /** Binds a youth number: the pupil account is created in the teacher's class. */
    private JsonObject registerYouthNumber(Request r) throws Reply {
        String teacherAccount = r.required("teacherAccount");
        JsonObject theClass = state.find("classes", "teacherAccount", teacherAccount);
        String youthCode = teacherAccount + r.required("code");
        String password = r.required("password");
        String name = r.required("name");
        String gender = r.required("gender");
        if (theClass == null) {
            throw new Reply("10004", "少年号不存在");
        }
        if (state.find("accounts", "youthCode", youthCode) != null) {
            throw new Reply("10016", "该少年号已绑定");
        }
        JsonObject pupil = newAccount(youthCode, "0");
        pupil.addProperty("youthCode", youthCode);
        pupil.addProperty("password", password);
        pupil.addProperty("name", name);
        pupil.addProperty("gender", gender);
        pupil.addProperty("parentPhone", r.param("parentPhone"));
        placeInClass(pupil, theClass);
        return signIn(r, pupil);
    }

    private void placeInClass(JsonObject pupil, JsonObject theClass) {
        JsonObject school = state.find("schools", "id", State.str(theClass, "schoolId"));
        pupil.addProperty("classId", State.str(theClass, "id"));
        pupil.addProperty("schoolId", State.str(theClass, "schoolId"));
        pupil.addProperty("orgIds", State.str(school, "orgIds"));
    }

    /** Self-registration of a pupil by region, school and class. */
    private JsonObject registerPupil(Request r) throws Reply {
        String accountName = r.required("accountName");
        if (state.find("accounts", "accountId", accountName) != null) {
            throw new Reply("10016", "用户名已存在");
        }
        JsonObject pupil = newAccount(accountName, "0");
        pupil.addProperty("password", r.required("password"));
        pupil.addProperty("name", r.required("name"));
        pupil.addProperty("orgIds", r.required("provinceId") + "," + r.required("cityId") + "," + r.required("districtId"));
        if (r.param("phone") != null) {
            pupil.addProperty("phone", r.param("phone"));
        }
        JsonObject school = state.find("schools", "name", r.param("schoolName"));
        JsonObject theClass = school == null ? null : state.find("classes", "name", r.param("className"));
        if (theClass != null && State.str(theClass, "schoolId").equals(State.str(school, "id"))) {
            placeInClass(pupil, theClass);
        }
        return signIn(r, pupil);
    }

    /** A forgotten password is reset to the initial one when account, phone and name match. */
    private Object resetPassword(Request r) throws Reply {
        JsonObject account = state.find("accounts", "accountId", r.required("accountId"));
        if (account == null || !r.required("name").equals(State.str(account, "name"))
                || !r.required("phone").equals(phoneOf(account))) {
            throw new Reply("10005", "账号信息不匹配");
        }
        account.addProperty("password", "888888");
        return null;
    }

    private static String phoneOf(JsonObject account) {
        String phone = State.str(account, "phone");
        return phone.isEmpty() ? State.str(account, "parentPhone") : phone;
    }

    private Object changePassword(Request r) throws Reply {
        JsonObject account = r.requireAccount();
        if (!State.str(account, "password").equals(r.param("oldPassword"))) {
            throw new Reply("10002", "原密码错误");
        }
        account.addProperty("password", r.required("password"));
        return null;
    }

    private JsonObject userInfo(JsonObject account) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"accountId", "name", "classId", "schoolId", "parentPhone",
                "gender", "nickName", "orgIds"}) {
            data.addProperty(field, State.str(account, field));
        }
        data.addProperty("role", State.str(account, "role"));
        return data;
    }

    private JsonObject classmates(Request r) throws Reply {
        String classId = State.str(r.requireAccount(), "classId");
        JsonArray list = new JsonArray();
        for (JsonObject pupil : state.filter("accounts", "classId", classId)) {
            if (State.str(pupil, "role").equals("0")) {
                JsonObject item = new JsonObject();
                item.addProperty("accountId", State.str(pupil, "accountId"));
                item.addProperty("name", State.str(pupil, "name"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", list.size());
        data.add("list", list);
        return data;
    }
}
