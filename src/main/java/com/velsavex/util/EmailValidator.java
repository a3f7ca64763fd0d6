package com.velsavex.util;

import android.content.Context;
import android.text.TextUtils;

import com.velsavex.R;

/**
 * Checks form input. Each check returns the error message to show, or null when the input is
 * valid.
 */
public class EmailValidator {

    private static final String EMAIL = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[A-Za-z]{2,}";

    /** At least one lowercase letter, one uppercase letter and one digit; 8 to 30 printable characters. */
    private static final String PASSWORD = "(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])[ -~]{8,30}";

    public static String validate(Context context, String text) {
        return text != null && text.matches(EMAIL) ? null : context.getString(R.string.msg_invalid_email_format);
    }

    /** The mobile lengths of the countries the menu offers: eight digits (+852, +853, +65) or eleven (+86). */
    public static String validatePhone(Context context, String text) {
        return text != null && text.matches("[0-9]{8}|[0-9]{11}") ? null : context.getString(R.string.msg_invalid_phone_format);
    }

    public static String validatePassword(Context context, String text) {
        return text != null && text.matches(PASSWORD) ? null : context.getString(R.string.msg_invalid_password_format_error);
    }

    /** A mismatch counts only once the password has been typed. */
    public static String validateConfirmPassword(Context context, String password, String confirm) {
        return !TextUtils.isEmpty(password) && !password.equals(confirm)
                ? context.getString(R.string.msg_password_mismatch) : null;
    }
}
