// Stand-in for the app's backend server, which can't be had: sign-in (mobile, SMS code, phone call, password, WeChat, guest), and the member's account (number, email, username, password, profile, deactivation, friends), and the terms and privacy pages.
package com.velsavex.server;

import static com.velsavex.server.ServerState.bool;
import static com.velsavex.server.ServerState.str;

import com.google.gson.JsonObject;
import com.velsavex.server.VelsavexServer.Failure;
import com.velsavex.server.VelsavexServer.Request;
import com.velsavex.server.VelsavexServer.Upload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No SMS leaves this stand-in: a code is stored for the number (tests read it with
 * ServerState.code); a verification call is a test's ServerState.receiveCall; the WeChat
 * stand-in takes the auth code as the WeChat account's openId.
 */
final class AccountEndpoints extends EndpointBase {

    private static final Map<String, String> REGIONS = Map.of("HK", "852", "MO", "853", "CN", "86", "TW", "886", "SG", "65");

    private AccountEndpoints(ServerState state) {
        super(state);
    }

    static void register(VelsavexServer server, ServerState state) {
        AccountEndpoints e = new AccountEndpoints(state);
        server.route("POST", "auth/mobile/login", e::mobileLogin);
        server.route("POST", "auth/mobile/register", e::mobileRegister);
        server.route("POST", "auth/sms", e::smsSignIn);
        server.route("POST", "auth/activation", e::activationSignIn);
        server.route("POST", "auth/phone/verify", e::phoneSignIn);
        server.route("POST", "auth/login", e::passwordLogin);
        server.route("POST", "auth/guest", e::guest);
        server.route("POST", "auth/wechat", e::wechat);
        server.route("POST", "auth/wechat/login", r -> e.wechatSignIn(r, r.required("authCode"), false));
        server.route("POST", "auth/wechat/signin", r -> e.wechatSignIn(r, r.required("authCode"), false));
        server.route("POST", "auth/wechat/guest", r -> e.wechatSignIn(r, r.required("openId"), true));
        server.route("POST", "auth/wechat/guest/signin", r -> e.wechatSignIn(r, r.required("authCode"), true));
        server.route("POST", "auth/logout", e::logout);
        server.route("POST", "auth/sms/send", e::sendCode);
        server.route("POST", "auth/sms/request", e::sendCode);
        server.route("POST", "member/phone/verify", e::verifyMemberByPhone);
        server.route("POST", "member/mobile/verify", e::verifyMobile);
        server.route("POST", "member/migrate", e::migrate);
        server.route("POST", "member/email/register", e::email);
        server.route("POST", "member/email", e::email);
        server.route("POST", "member/username", e::username);
        server.route("POST", "member/password", e::changePassword);
        server.route("POST", "member/password/reset", e::resetPassword);
        server.route("POST", "member/deactivate", e::deactivate);
        server.route("POST", "member/marketing-notification", e::marketingNotification);
        server.route("POST", "member/profile", e::profile);
        server.route("POST", "member/mobile/update", e::requestNumberChange);
        server.route("POST", "member/mobile/invalid", e::requestNumberChange);
        server.route("POST", "member/mobile/otp", e::requestNumberChange);
        server.route("POST", "member/mobile/sms/request", e::requestNumberChange);
        server.route("POST", "member/mobile/sms/resend", e::resendNumberCode);
        server.route("POST", "member/mobile/sms/verify", e::verifyNumberChangeBySms);
        server.route("POST", "member/mobile/phone/verify", e::verifyNumberChangeByPhone);
        server.route("GET", "member/summary", r -> memberSummary(e.memberById(r.required("memberId"))));
        server.route("POST", "member/friends", e::friends);
        for (JsonObject page : state.table("pages")) {
            server.route("GET", str(page, "path"), r -> new VelsavexServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + str(page, "title") + "</title></head><body><h1>" + str(page, "title") + "</h1>" + str(page, "body") + "</body></html>"));
        }
    }

    // --- helpers --------------------------------------------------------------------------

    /** {country code, mobile} from the request, digits only; 400 when missing or malformed. */
    private static String[] number(Request r, String countryField) {
        String cc = r.required(countryField);
        cc = REGIONS.getOrDefault(cc.toUpperCase(), cc).replaceAll("\\D", "");
        String mobile = r.required("mobile").replaceAll("[\\s-]", "");
        if (!cc.matches("\\d{1,4}")) throw new Failure(400, "not a country code: " + r.param(countryField));
        if (!mobile.matches("\\d{6,15}")) throw new Failure(400, "not a mobile number: " + r.param("mobile"));
        return new String[] {cc, mobile};
    }

    private JsonObject signIn(Request r, JsonObject member) {
        String deviceId = r.param("deviceId") != null ? r.param("deviceId") : r.deviceId;
        if (deviceId != null) state.device(deviceId).addProperty("memberId", id(member));
        return authReply(state.newSession(id(member), deviceId), member);
    }

    private ServerState.Session session(Request r) {
        member(r);
        return state.session(r.sessionToken != null ? r.sessionToken : r.param("token") != null ? r.param("token") : r.param("sessionId"));
    }

    /** Gives the member this verified number; another member holding it keeps it unless force. */
    private void setNumber(JsonObject member, String[] number, boolean force) {
        JsonObject holder = state.memberByMobile(number[0], number[1]);
        if (holder != null && holder != member) {
            if (!force) throw new Failure(400, "+" + number[0] + " " + number[1] + " belongs to another account");
            with(holder, "countryCode", null, "mobile", null, "mobileVerified", false);
        }
        with(member, "countryCode", number[0], "mobile", number[1], "mobileVerified", true, "_guest", false);
        if (str(member, "_username") == null) member.addProperty("_username", id(member));
    }

    private void useCode(String[] number, String code) {
        if (code == null || !state.useCode(number[0], number[1], code)) throw new Failure(400, "wrong or expired verification code");
    }

    private void useCall(String[] number) {
        if (!state.useCall(number[0], number[1])) {
            throw new Failure(403, "no call from +" + number[0] + " " + number[1] + " to " + str(state.config(), "mobileAuthenPhoneNoumber") + " yet");
        }
    }

    /** The number's member (made now when there is none and create is set); 404 otherwise. */
    private JsonObject numberMember(String[] number, boolean create) {
        JsonObject m = state.memberByMobile(number[0], number[1]);
        if (m == null && create) {
            m = state.newMember(with(new JsonObject(), "countryCode", number[0], "mobile", number[1], "mobileVerified", true,
                    "nickname", "Member " + number[1].substring(number[1].length() - 4)));
        }
        if (m == null) throw new Failure(404, "member not found: +" + number[0] + " " + number[1]);
        return m;
    }

    /** Moves every record of the guest to the member, and retires the guest. */
    private void mergeGuest(JsonObject guest, JsonObject member) {
        if (guest == member) return;
        for (String[] t : TICKET_TABLES.values()) moveRecords(t[0], guest, member);
        for (String t : List.of("notifications", "notificationActions", "transactions", "productOrders", "ratings", "reviews")) {
            moveRecords(t, guest, member);
        }
        guest.addProperty("_deactivated", true);
    }

    private void moveRecords(String table, JsonObject from, JsonObject to) {
        table(table).stream().filter(o -> ownedBy(o, from)).forEach(o -> o.addProperty("_memberId", id(to)));
    }

    // --- sign-in --------------------------------------------------------------------------

    /** Starts a sign-in by number: the device is signed in as its guest until the number is verified (SMS code or call). */
    private Object mobileLogin(Request r) {
        number(r, "regionCode");
        String deviceId = deviceIdOf(r, "deviceId");
        return signIn(r, state.guestFor(deviceId, r.param("deviceType") != null ? r.param("deviceType") : ""));
    }

    /** Starts a registration by number, as mobileLogin; an already registered number is found at verification (code 1). */
    private Object mobileRegister(Request r) {
        number(r, "countryCode");
        String deviceId = deviceIdOf(r, "deviceId");
        return signIn(r, state.guestFor(deviceId, r.param("deviceInfo") != null ? r.param("deviceInfo") : ""));
    }

    /** SMS code sign-in: the number's member, made now if new; force signs its other sessions out. */
    private Object smsSignIn(Request r) {
        String[] number = number(r, "countryCode");
        if (Boolean.TRUE.equals(r.boolParam("bootstrap")) && state.memberByMobile(number[0], number[1]) != null) {
            // The code stays valid for the upgrade-or-new-account choice (auth/activation).
            if (!String.valueOf(state.code(number[0], number[1])).equals(r.param("activationCode"))) throw new Failure(400, "wrong or expired verification code");
            throw new Failure(1, "the number is already registered");
        }
        useCode(number, r.param("activationCode"));
        JsonObject m = numberMember(number, true);
        JsonObject reply = signIn(r, m);
        if (Boolean.TRUE.equals(r.boolParam("force"))) endOtherSessions(m, str(reply, "token"));
        return reply;
    }

    /** Activation code sign-in; upgrade turns the signed-in guest into the number's member (its tickets move along). */
    private Object activationSignIn(Request r) {
        String[] number = number(r, "countryCode");
        useCode(number, r.param("activationCode"));
        JsonObject guest = Boolean.TRUE.equals(r.boolParam("upgrade")) ? memberOrNull(r) : null;
        JsonObject m;
        if (guest != null && bool(guest, "_guest") && state.memberByMobile(number[0], number[1]) == null) {
            setNumber(guest, number, false);
            m = guest;
        } else if (Boolean.FALSE.equals(r.boolParam("upgrade"))) {
            // A new account takes the number over from the one that held it.
            m = state.newMember(with(new JsonObject(), "nickname", "Member " + number[1].substring(number[1].length() - 4)));
            setNumber(m, number, true);
        } else {
            m = numberMember(number, true);
            if (guest != null && bool(guest, "_guest")) mergeGuest(guest, m);
        }
        JsonObject reply = signIn(r, m);
        if (Boolean.TRUE.equals(r.boolParam("newDevice"))) endOtherSessions(m, str(reply, "token"));
        return reply;
    }

    private void endOtherSessions(JsonObject member, String keep) {
        state.endOtherSessions(keep);
    }

    /** Call-verified sign-in: the number's member, or a new one when register is set. */
    private Object phoneSignIn(Request r) {
        String[] number = number(r, "countryCode");
        useCall(number);
        boolean register = Boolean.TRUE.equals(r.boolParam("register"));
        if (register && state.memberByMobile(number[0], number[1]) != null) throw new Failure(1, "the number is already registered");
        return signIn(r, numberMember(number, register));
    }

    private Object passwordLogin(Request r) {
        String login = r.required("guluId").toLowerCase();
        String password = r.required("password");
        JsonObject m = state.members().values().stream().filter(x -> !bool(x, "_deactivated"))
                .filter(x -> login.equals(String.valueOf(str(x, "_username")).toLowerCase()) || login.equals(String.valueOf(str(x, "email")).toLowerCase())
                        || login.equals(str(x, "countryCode") + ":" + str(x, "mobile")))
                .findFirst().orElse(null);
        if (m == null || !password.equals(str(m, "_password"))) throw new Failure(401, "wrong username or password");
        return signIn(r, m);
    }

    private Object guest(Request r) {
        String deviceId = deviceIdOf(r, "deviceId");
        return signIn(r, state.guestFor(deviceId, r.param("deviceType") != null ? r.param("deviceType") : ""));
    }

    /** auth/wechat: binds the WeChat account to a signed-in member, else signs in with it. */
    private Object wechat(Request r) {
        String openId = openId(r.required("code"));
        JsonObject m = memberOrNull(r);
        if (m == null || bool(m, "_guest")) return wechatSignIn(r, openId, false);
        JsonObject holder = wechatMember(openId);
        if (holder != null && holder != m) throw new Failure(400, "this WeChat account is bound to another member");
        with(m, "_wechatOpenId", openId, "wechatBound", true);
        return authReply(session(r), m);
    }

    private Object wechatSignIn(Request r, String code, boolean guest) {
        String openId = openId(code);
        JsonObject m = guest ? state.members().values().stream().filter(x -> bool(x, "_guest") && openId.equals(str(x, "_wechatOpenId")))
                .findFirst().orElse(null) : wechatMember(openId);
        if (m == null) {
            m = state.newMember(with(new JsonObject(), "_wechatOpenId", openId, "wechatBound", !guest, "_guest", guest,
                    "nickname", (guest ? "Guest " : "WeChat ") + openId.substring(0, 4)));
        }
        return signIn(r, m);
    }

    private JsonObject wechatMember(String openId) {
        return state.members().values().stream().filter(x -> !bool(x, "_guest") && !bool(x, "_deactivated") && openId.equals(str(x, "_wechatOpenId")))
                .findFirst().orElse(null);
    }

    private static String openId(String code) {
        // No exchange with WeChat takes place. A code passes only if it is 4 to 64 letters,
        // digits, underscores or hyphens, and any other code fails with 401. WeChat's OAuth would
        // check the code itself and return the openid.
        if (!code.matches("[A-Za-z0-9_-]{4,64}")) throw new Failure(401, "WeChat refused the auth code");
        return code;
    }

    private Object logout(Request r) {
        member(r);
        state.endSession(r.sessionToken != null ? r.sessionToken : r.param("token"), false);
        return "OK";
    }

    private Object sendCode(Request r) {
        String[] number = number(r, "countryCode");
        if (!bool(state.config(), "smsAvailable")) throw new Failure(400, "SMS is not available now; verify by phone call");
        state.issueCode(number[0], number[1]);
        return "SENT";
    }

    // --- the member's number --------------------------------------------------------------

    private Object verifyMemberByPhone(Request r) {
        JsonObject m = member(r);
        String[] number = number(r, "countryCode");
        useCall(number);
        setNumber(m, number, false);
        return m;
    }

    private Object verifyMobile(Request r) {
        JsonObject m = member(r);
        String[] number = number(r, "countryCode");
        useCode(number, r.param("activationCode"));
        setNumber(m, number, Boolean.TRUE.equals(r.boolParam("force")));
        return m;
    }

    /** Sends a code to the new number (member/mobile/invalid also works signed out, by the device's member). */
    private Object requestNumberChange(Request r) {
        JsonObject m = memberOrNull(r);
        if (m == null && r.path.equals("member/mobile/invalid")) {
            String memberId = str(state.device(deviceIdOf(r, "deviceId")), "memberId");
            m = memberId == null ? null : state.member(memberId);
        }
        if (m == null) member(r);
        String[] number = number(r, "countryCode");
        if (number[1].equals(str(m, "mobile")) && number[0].equals(str(m, "countryCode")) && bool(m, "mobileVerified")) {
            throw new Failure(400, "that is already your number");
        }
        JsonObject holder = state.memberByMobile(number[0], number[1]);
        if (holder != null && holder != m) throw new Failure(400, "+" + number[0] + " " + number[1] + " belongs to another account");
        state.issueCode(number[0], number[1]);
        return "SENT";
    }

    private Object resendNumberCode(Request r) {
        member(r);
        String[] number = number(r, "countryCode");
        if (state.code(number[0], number[1]) == null) throw new Failure(400, "no code was requested for this number, or it expired");
        state.issueCode(number[0], number[1]);
        return "SENT";
    }

    private Object verifyNumberChangeBySms(Request r) {
        JsonObject m = member(r);
        String[] number = number(r, "countryCode");
        useCode(number, r.param("smsCode"));
        setNumber(m, number, false);
        return "OK";
    }

    private Object verifyNumberChangeByPhone(Request r) {
        JsonObject m = member(r);
        String[] number = number(r, "countryCode");
        useCall(number);
        setNumber(m, number, false);
        return "OK";
    }

    /** The signed-in guest's tickets move to the member with this (recently verified) number or email. */
    private Object migrate(Request r) {
        JsonObject legacy = r.sessionToken == null && r.param("token") == null ? legacyMember(r.param("deviceId")) : null;
        if (legacy != null) {
            if (r.param("email") != null) setEmail(legacy, r.param("email"));
            return signIn(r, legacy);
        }
        JsonObject guest = member(r);
        if (!bool(guest, "_guest")) throw new Failure(400, "only a guest account can be moved");
        JsonObject target;
        if (r.param("mobile") != null) {
            String[] number = number(r, "countryCode");
            if (!state.verifiedRecently(number[0], number[1])) throw new Failure(403, "verify the number first (SMS code or call)");
            target = numberMember(number, false);
        } else {
            String email = r.required("email").toLowerCase();
            target = state.members().values().stream().filter(x -> !bool(x, "_deactivated") && email.equals(String.valueOf(str(x, "email")).toLowerCase()))
                    .findFirst().orElseThrow(() -> new Failure(404, "no member with email " + email));
        }
        mergeGuest(guest, target);
        state.endSession(r.sessionToken != null ? r.sessionToken : r.param("token"), true);
        return signIn(r, target);
    }

    // --- the member's account -------------------------------------------------------------

    private Object email(Request r) {
        return setEmail(member(r), r.required("email"));
    }

    /** The old platform's account: the member whose session is still open on that device. */
    private JsonObject legacyMember(String deviceId) {
        String memberId = deviceId == null ? null : state.sessionMember(deviceId);
        return memberId == null ? null : state.member(memberId);
    }

    private JsonObject setEmail(JsonObject m, String address) {
        String email = address.trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Failure(400, "not an email address: " + email);
        boolean taken = state.members().values().stream().anyMatch(x -> x != m && !bool(x, "_deactivated") && email.equalsIgnoreCase(str(x, "email")));
        if (taken) throw new Failure(400, "the email belongs to another account");
        if (!email.equalsIgnoreCase(str(m, "email"))) with(m, "email", email, "emailVerified", false);
        return m;
    }

    private Object username(Request r) {
        JsonObject m = member(r);
        requireRegistered(m, "choose a username");
        String name = r.required("guluId");
        if (!name.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}") || name.length() > 64) {
            throw new Failure(400, "a username is an e-mail address of at most 64 characters");
        }
        boolean taken = state.members().values().stream().anyMatch(x -> x != m && name.equalsIgnoreCase(str(x, "_username")));
        if (taken) throw new Failure(400, "the username is taken");
        m.addProperty("_username", name);
        return authReply(session(r), m);
    }

    /** Sets a new password (the old one must match once set) and signs the member's other sessions out. */
    private Object changePassword(Request r) {
        JsonObject m = member(r);
        requireRegistered(m, "set a password");
        String next = r.required("newPassword");
        if (bool(m, "passwordSet") && !String.valueOf(r.param("oldPassword")).equals(str(m, "_password"))) {
            throw new Failure(400, "the old password is wrong");
        }
        if (next.length() < 6) throw new Failure(400, "a password has at least 6 characters");
        if (next.equals(str(m, "_password"))) throw new Failure(400, "the new password is the old one");
        with(m, "_password", next, "passwordSet", true);
        ServerState.Session s = session(r);
        endOtherSessions(m, s.token);
        return authReply(s, m);
    }

    private Object resetPassword(Request r) {
        JsonObject m = member(r);
        String password = r.required("password");
        if (str(m, "mobile") == null || !state.verifiedRecently(str(m, "countryCode"), str(m, "mobile"))) {
            throw new Failure(403, "verify your mobile number first (SMS code or call)");
        }
        if (password.length() < 6) throw new Failure(400, "a password has at least 6 characters");
        with(m, "_password", password, "passwordSet", true);
        return "OK";
    }

    private Object deactivate(Request r) {
        ServerState.Session s = session(r);
        state.member(s.memberId).addProperty("_deactivated", true);
        state.endSession(s.token, true);
        return "OK";
    }

    private Object marketingNotification(Request r) {
        JsonObject m = member(r);
        Boolean enabled = r.boolParam("enabled");
        if (enabled == null) throw new Failure(400, "missing parameter: enabled");
        m.addProperty("subscribePromotionNotification", enabled);
        return "OK";
    }

    /** Multipart profile form: the parts given replace the member's; the image is kept and served under media/member/. */
    private Object profile(Request r) {
        JsonObject m = member(r);
        String nickname = r.param("nickname");
        if (nickname != null && nickname.length() > 30) throw new Failure(400, "a nickname has at most 30 characters");
        String gender = r.param("gender");
        if (gender != null && !List.of("M", "F", "O").contains(gender)) throw new Failure(400, "gender is M, F or O");
        Long birthday = birthday(m, r.param("birthday"));
        if (birthday != null && birthday > now()) throw new Failure(400, "the birthday is in the future");
        String bio = r.param("bio");
        if (bio != null && bio.length() > 200) throw new Failure(400, "a bio has at most 200 characters");
        if (nickname != null) m.addProperty("nickname", nickname);
        if (gender != null) m.addProperty("gender", gender);
        if (birthday != null) m.addProperty("birthday", birthday);
        if (bio != null) m.addProperty("bio", bio);
        for (String f : List.of("ageGroup", "averageDinePerWeek")) if (r.param(f) != null) m.addProperty(f, r.param(f));
        List<Upload> image = r.files.get("profileImage");
        if (image != null && !image.isEmpty()) {
            Upload u = image.get(0);
            if (u.size == 0 || (u.contentType != null && !u.contentType.startsWith("image/"))) throw new Failure(400, "the profile image is not an image");
            m.addProperty("imageUrl", keep(r, "media/member/" + id(m) + "/" + now() + "-" + u.fileName, u));
        }
        return m;
    }

    /** The form sends the birthday as MM-dd (or epoch ms): kept in the stored birthday's year (1972 when none), at noon UTC. */
    private static Long birthday(JsonObject m, String value) {
        if (value == null) return null;
        if (value.matches("-?\\d{6,}")) return Long.parseLong(value);
        if (!value.matches("\\d{2}-\\d{2}")) throw new Failure(400, "the birthday is MM-dd: " + value);
        int year = m.has("birthday") && !m.get("birthday").isJsonNull()
                ? java.time.Instant.ofEpochMilli(m.get("birthday").getAsLong()).atZone(java.time.ZoneOffset.UTC).getYear() : 1972;
        try {
            return java.time.LocalDate.parse(year + "-" + value).atTime(12, 0).toInstant(java.time.ZoneOffset.UTC).toEpochMilli();
        } catch (java.time.DateTimeException e) {
            throw new Failure(400, "not a day of the year: " + value);
        }
    }

    /** Which of the phone's contacts are members (matched on the number; without a country code, on the digits alone). */
    private Object friends(Request r) {
        JsonObject me = member(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(jsonArray(r, "contacts", true))) {
            String mobile = String.valueOf(str(c, "mobile")).replaceAll("\\D", "");
            String cc = str(c, "countryCode") == null ? null : str(c, "countryCode").replaceAll("\\D", "");
            if (mobile.isEmpty()) continue;
            state.members().values().stream()
                    .filter(x -> x != me && !bool(x, "_deactivated") && str(x, "mobile") != null)
                    .filter(x -> cc != null ? mobile.equals(str(x, "mobile")) && cc.equals(str(x, "countryCode"))
                            : mobile.endsWith(str(x, "mobile")))
                    .findFirst().ifPresent(x -> out.add(with(new JsonObject(), "countryCode", str(x, "countryCode"),
                            "mobile", str(x, "mobile"), "name", str(c, "name"), "memberId", id(x),
                            "nickname", str(x, "nickname"), "imageUrl", str(x, "imageUrl"))));
        }
        return out;
    }
}
