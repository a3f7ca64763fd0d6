/*
 * Base screen where the user writes a short message to go with a gift and then confirms, with
 * subclasses deciding what sendGift does. onCreate binds the views, takes the theme color and
 * share info from the intent, and fills in the title, the recipient line, the colors and the
 * confirm action. shareInfoWrapper and themeColor are @State fields, so their earlier values can
 * survive recreation.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.custom.MobileContact;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;

import java.util.Optional;

import icepick.State;

import javax.inject.Inject;

public abstract class GiftMessageActivity extends VelsavexActivity {

    @State
    public ShareInfoWrapper shareInfoWrapper;

    @State
    public int themeColor;

    TextView titleTv;
    TextView friendNameTv;

    EditText messageInput;

    ActionButton confirmButton;

    @Inject
    ApiService giftService;


    @Override
    public void onBackPressed() {
        ListUtils.hideKeyboard(this, messageInput);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecoupon_share);
        ButterKnife.bind(this);

        // The intent's THEME_COLOR replaces any restored value, and without the extra the product
        // color resource is used.
        themeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.product));

        // Caps the message at 100 characters, both when typed and when pasted.
        messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // The share info arrives wrapped in a serializable holder; keep the restored state if it is missing
        this.shareInfoWrapper = (ShareInfoWrapper) Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("SHARE_INFO_WRAPPER"))
                .map(holder -> (ShareInfoWrapper) holder.getValue())
                .orElse(shareInfoWrapper);

        // Without share info, the title, recipient line, colors and confirm listener all stay
        // unset, so tapping confirm does nothing.
        if (shareInfoWrapper != null) {

            String productName = shareInfoWrapper.title;

            titleTv.setText(productName);

            titleTv.setBackgroundColor(themeColor);

            // An empty contact list leaves friendNameTv showing whatever the layout gave it.
            if (!shareInfoWrapper.mobileContactList.isEmpty()) {
                // Several recipients show only a count, so three contacts give the transfer-to
                // label followed by friend_format filled with 3. A single recipient shows the name
                // followed by the nickname in parentheses.
                if (shareInfoWrapper.mobileContactList.size() > 1) {
                    friendNameTv.setText(
                            String.format("%s %s",
                                    getString(R.string.gift_transfer_to),
                                    String.format(getString(R.string.friend_format), shareInfoWrapper.mobileContactList.size())
                            )
                    );
                } else {
                    MobileContact contact = shareInfoWrapper.mobileContactList.get(0);
                    friendNameTv.setText(
                            String.format("%s %s (%s)",
                                    getString(R.string.gift_transfer_to),
                                    contact.getName(),
                                    contact.getNickname()
                            )
                    );
                }
            }

            confirmButton.setCardBackgroundColor(themeColor);
            // Each tap calls sendGift directly, and the subclass chooses what to send.
            confirmButton.setOnClickListener(view -> {
                sendGift();
            });

            // Gives the message box a rounded grey outline built from the shared corner radius and
            // stroke dimensions.
            messageInput.setBackground(
                    PriceFormatter.createRoundedBackground(
                            null,
                            getAppResources().getDimension(R.dimen.corner_radius),
                            getAppResources().getDimensionPixelSize(R.dimen.stroke),
                            getAppResources().getColor(R.color.grey_extra_light)
                    )
            );
        }
    }

    /**
     * Called only from the confirm button. Implementations read shareInfoWrapper and messageInput,
     * both of which onCreate has set by then.
     */
    abstract void sendGift();
}
