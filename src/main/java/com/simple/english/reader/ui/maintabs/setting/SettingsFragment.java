/*
 * Settings tab. It shows the VIP profile state, lets the user pick up to two mdx dictionaries,
 * lists online book libraries and opens the private-library, feedback, user-guide and invite
 * actions. initWidgets wires every view, attaches the online-library and invite presenters and
 * starts their fetches, and registers for EventBus. onDestroyView undoes the EventBus
 * registration, pending handler posts and the invite presenter. onResume and VIP upgrade events
 * both go through refreshProfileView, which switches the profile taps between the bind menu and
 * the unbind confirmation.
 */
package com.simple.english.reader.ui.maintabs.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.common.adapter.BaseRecyclerAdapter;
import app.common.util.ActivityUtils;
import app.util.CollectionUtils;
import app.util.DeviceUtils;
import app.util.ToastUtils;
import app.ref.ItemCallback;

import com.gallelio.AppContext;
import com.gallelio.preference.ReaderPreference;
import com.gallelio.util.UiUtil;
import com.brivotec.ui.widgets.recycler.DividerItemDecoration;
import com.brivotec.ui.widgets.recycler.FixedLinearLayoutManager;
import com.simple.english.reader.R;
import com.simple.english.reader.data.domain.OnlineBookLibrary;
import com.simple.english.reader.event.EmptyHolderE;
import com.simple.english.reader.guide.GuideHelper;
import com.simple.english.reader.dialog.dict.DictDialogHelper;
import com.simple.english.reader.ui.browser.BrowserDialogFragment;
import com.simple.english.reader.ui.maintabs.BaseBookOpenerFragment;
import com.simple.english.reader.ui.maintabs.library.menu.MenuItemAdapter;
import com.simple.english.reader.ui.onlinelibrary.OnlineLibraryActivity;
import com.simple.english.reader.ui.onlinelibrary.OnlineLibraryPresenter;
import com.simple.english.reader.ui.pro.VipUpgradeActivity;
import com.simple.english.reader.ui.pro.binding.BindingVIPAccountFragment;
import com.simple.english.reader.ui.pro.binding.BindingVIPPresenter;
import com.simple.english.reader.ui.pro.util.AccountManager;
import com.simple.english.reader.util.ShareUtil;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseBookOpenerFragment implements SettingMvpView {

    private TextView currentDictText;
    private TextView userNameText;
    private ImageView profileImage;

    private TextView userGuideText;

    private RecyclerView onlineBooksRecycler;
    /**
     * The adapter exists from construction, so cached libraries can be added to it before it is
     * set on the recycler.
     */
    private BaseRecyclerAdapter<OnlineBookLibrary, ?> onlineBooksAdapter = new BaseRecyclerAdapter<>();
    private OnlineLibraryPresenter onlineLibraryPresenter =  new OnlineLibraryPresenter();

    private BrowserDialogFragment browserFragment;

    /**
     * Holds the delayed guide post from onResume; it is cleared in onDestroyView.
     */
    private Handler handler = new Handler();

    /**
     * The bundled WEBS.mdx is shown under a localized name. The dictionary click handler maps that
     * name back to the file name.
     */
    private String getDictDisplayName(String name) {
        if ("WEBS.mdx".equals(name)){
            return getResources().getString(R.string.internal_dict_name);
        }
        return name;
    }

    /**
     * Used only when no VIP account is bound. refreshProfileView replaces it with the unbind
     * listener once an email is bound.
     */
    View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(AppContext.get(), "click_vip_profile_view");
            showVipBindMenu(v);
        }
    };

    /**
     * Confirmation pop-up with an OK/cancel footer. Auto-dismiss is off, so only the footer
     * buttons close it.
     */
    private void showUnbindMenu(View anchorView) {
        TextView header = (TextView) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_custom_dialog_header, null);
        header.setText(R.string.unbind_vip);

        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.ok_cancel_layout, null);

        PowerMenu.Builder builder = new PowerMenu.Builder(getContext());
        builder.setHeaderView(header);
        builder.setFooterView(contentView);
        builder.setAnimation(MenuAnimation.SHOW_UP_CENTER);

        builder.setMenuRadius(10.0F);
        builder.setMenuShadow(10.0F);

        builder.setWidth(DeviceUtils.dp2px(256));
        builder.setAutoDismiss(false);
        PowerMenu menu = builder.build();

        contentView.findViewById(R.id.cancel_btn).setOnClickListener((v)-> {
            menu.dismiss();
        });
        contentView.findViewById(R.id.unbind_btn).setOnClickListener((v)-> {
            // The unbind request is started and the menu closes at once, without waiting for a
            // result. The profile refresh comes later through onResume or an upgrade event.
            BindingVIPPresenter presenter = new BindingVIPPresenter();
            presenter.unbindVip();
            menu.dismiss();
        });
        menu.showAtCenter(anchorView);
    }

    /**
     * Lists the dictionary directory and keeps entries whose names end in .mdx, in any letter
     * case. For example, "Oxford.MDX" is kept and "WEBS.css" is skipped.
     */
    private List<PowerMenuItem> loadDictFiles() {
        List<PowerMenuItem> dictItems = new LinkedList<>();

        File dictDir = new File(ReaderPreference.get().getDictDir());
        File[] files = dictDir.listFiles();

        // Null when the directory cannot be read; no dictionaries are listed then.
        for (int i = 0; files != null && i < files.length; i++) {
            String dictName = files[i].getName();
            if (dictName.toLowerCase().endsWith(".mdx")) {
                dictItems.add(new PowerMenuItem(getDictDisplayName(dictName), R.drawable.menu_dict));
            }
        }
        return dictItems;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.setting_fragments_v2;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        super.initWidgets(savedInstanceState);

        // One handler serves both the dictionary label and the change button.
        View.OnClickListener dictMenuClicker = (v)-> {
                List<PowerMenuItem> dicts = loadDictFiles();
                // With no .mdx files, a toast asks the user to add dictionaries and no menu opens.
                if (dicts.size() == 0) {
                    ToastUtils.showLongToast(getActivity(), "您还没有字典, 请通过 WiFi 传字典功能添加您的mdx字典!");
                    return;
                }
                DictDialogHelper.showDictMenu(getActivity(), v, getString( R.string.choose_mdicts), dicts, (i, item) -> {
                    String name = item.getTitle().toString();

                    boolean isInternal = getResources().getString(R.string.internal_dict_name).equals(name);
                    // The menu shows display names, so the internal dictionary's localized title
                    // is turned back into "WEBS.mdx" before any preference lookup.
                    String fileName = isInternal ? "WEBS.mdx" : name;

                    // Tapping a dictionary that is already selected deselects it; tapping any
                    // other dictionary selects it.
                    boolean select = ! ReaderPreference.get().getSelectedDictFileNames().contains(fileName);

                    // Only new selections are capped at two. For example, with {WEBS.mdx, A.mdx}
                    // selected, tapping B.mdx gives select = true and size 2, so a toast shows and
                    // nothing changes; tapping A.mdx still deselects it.
                    if (select && ReaderPreference.get().getSelectedDictFileNames().size() >= 2) {
                        Toast.makeText(getActivity(), "最多同时选择两部字典~", Toast.LENGTH_LONG).show();
                        return;
                    }

                    Log.e("", "### 您的最新字典为: " + name);
                    // The label first shows the tapped display name. The deselect branch below
                    // then overwrites it.
                    currentDictText.setText(name);
                    ReaderPreference.get().saveDictFileName(isInternal ? "WEBS.mdx" : name, select);
                    // A deselected dictionary leaves the label to the one that stays.
                    if (!select) {
                        currentDictText.setText(getDictDisplayName(ReaderPreference.get().getPrimarySelectedDictFileName()));
                    }
                });
        };

        profileImage = findViewById(R.id.profile_iv);
        userNameText = findViewById(R.id.user_name_tv);
        profileImage.setOnClickListener(profileClickListener);
        userNameText.setOnClickListener(profileClickListener);

        currentDictText = findViewById(R.id.current_dict_name_tv);
        // The label starts with the primary selected dictionary, with WEBS.mdx shown under its
        // localized name.
        currentDictText.setText(getDictDisplayName(ReaderPreference.get().getPrimarySelectedDictFileName()));
        currentDictText.setOnClickListener(dictMenuClicker);

        findViewById(R.id.change_dict_btn).setOnClickListener(dictMenuClicker);

        // The presenter is attached before its cached libraries are read and the fetch is started.
        onlineLibraryPresenter.attach(getActivity(), this);
        onlineBooksRecycler = findViewById(R.id.online_books_recycler_view);
        onlineBooksRecycler.setLayoutManager(new FixedLinearLayoutManager(getActivity()));
        onlineBooksAdapter.registerViewType(0, R.layout.online_book_library_item_layout, LibraryItemHolder.class);
        // Cached libraries show at once; onFetchOnlineLibraries replaces them when a non-empty
        // fetch result arrives.
        onlineBooksAdapter.addItems(onlineLibraryPresenter.getCachedLibraries());
        onlineBooksAdapter.setOnItemClickListener(new ItemCallback<OnlineBookLibrary>() {
            @Override
            public void onItemSelected(OnlineBookLibrary item, int pos) {
                // Web libraries open in an in-app browser dialog; all others open
                // OnlineLibraryActivity.
                if (item.isWeb) {
                    browserFragment = BrowserDialogFragment.newInstance(item.name, item.url);
                    browserFragment.show(getChildFragmentManager(), "browser");
                } else {
                    OnlineLibraryActivity.start(getActivity(), item);
                }
            }
        });

        onlineBooksRecycler.addItemDecoration(new DividerItemDecoration(getContext()));
        onlineBooksRecycler.setAdapter(onlineBooksAdapter);
        // Registration happens each time the view is built and is matched by the unregister call
        // in onDestroyView.
        EventBus.getDefault().register(this);
        onlineLibraryPresenter.fetchLibraries();
        // The dialog is created without arguments, so its fields start empty.
        findViewById(R.id.add_private_library_tv).setOnClickListener(v -> new AddPrivateBookLibraryFragment().show(getChildFragmentManager(), "add_library"));

        TextView feedbackHelpBtn = findViewById(R.id.feedback_btn);
        // The feedback label gets the value from DeviceUtils.getAppName appended in parentheses.
        feedbackHelpBtn.setText(getResources().getString(R.string.feedback)
                + " (当前版本: " + DeviceUtils.getAppName(AppContext.get()) + ")");

        feedbackHelpBtn.setOnClickListener(v -> {
            sendFeedbackEmail();
        });

        userGuideText = findViewById(R.id.user_guide_tv);
        userGuideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserDialogFragment guideFragment = BrowserDialogFragment.
                        newInstance(getString(R.string.user_guide),
                                 "https://books.example/faq?utm_source=android_faq" );
                guideFragment.show(getChildFragmentManager(), "");
            }
        });

        findViewById(R.id.invite_to_install_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getInviteText();

                // The invite text is both shared through the chooser and copied to the clipboard,
                // and a toast confirms the copy.
                ShareUtil.shareText(getActivity(), text, text);
                UiUtil.copyToClipboard(getActivity(), text);
                Toast.makeText(getActivity(), getActivity().getString(R.string.copied) + " 邀请文本, 发布到微信朋友圈邀请好友吧~", Toast.LENGTH_LONG).show();
            }
        });

        // invitePresenter is set where it is declared further down; field initializers run at
        // construction, so it already exists here.
        invitePresenter.attach(getActivity(), this);
        this.inviteCountText = findViewById(R.id.invite_count_text);
        invitePresenter.fetchInvitedCount();
    }

    private String getInviteText() {
        // Users with a bound email get the text that includes their display name. If formatting
        // throws, the generic invite text is used.
        if (AccountManager.getInstance().isEmailBound()) {
            try {
                return String.format(getString(R.string.invite_app_text_with_invite_code), AccountManager.getInstance().getDisplayName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getString(R.string.invite_app_text);
    }

    private void sendFeedbackEmail() {
        try {
            String[] TO = {getResources().getString(R.string.support_email)};
            // ACTION_SENDTO with a mailto: URI limits the chooser to email apps. If starting it
            // throws, a toast with the alternative contact text is shown.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.app_name)
                            + getResources().getString(R.string.feedback));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.qq_contact, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps event delivery from reaching views that no longer exist; the
        // handler clear also drops a guide post still pending from onResume.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        invitePresenter.detach();
    }

    @Override
    public void onFetchOnlineLibraries(List<OnlineBookLibrary> libraries) {
        // A null or empty result keeps the items already shown. Otherwise the list is cleared and
        // replaced.
        if (CollectionUtils.isNotEmpty(libraries)) {
            onlineBooksAdapter.getDataSet().clear();
            onlineBooksAdapter.addItems(libraries);
        }
    }

    private TextView inviteCountText;
    private InvitedCountPresenter invitePresenter = new InvitedCountPresenter();

    @Override
    public void onFetchedInvitedCount(int count) {
        // Only a positive count makes the text visible. The format gets the count and five times
        // it, so 3 invites give 3 and 15.
        if (count > 0) {
            inviteCountText.setVisibility(View.VISIBLE);
            inviteCountText.setText(String.format(getString(R.string.invited_count), count, count * 5));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshProfileView();
        // The guide is shown 360 ms after resume. A post still pending is removed in
        // onDestroyView.
        handler.postDelayed(()->GuideHelper.showGuide(getActivity(), mRootView), 360);
    }

    private void refreshProfileView() {
        // userNameText is null until initWidgets has run; a refresh before then changes nothing.
        if (userNameText != null) {
            // A bound account shows the VIP logo and email, and taps open the unbind confirmation.
            // Otherwise the upgrade prompt shows and taps open the bind menu.
            if (AccountManager.getInstance().isEmailBound()) {
                profileImage.setImageResource(R.drawable.vip_logo);
                userNameText.setText(AccountManager.getInstance().getEmail());
                View.OnClickListener unbindListener = (v)->{
                    showUnbindMenu(v);
                };
                profileImage.setOnClickListener(unbindListener);
                userNameText.setOnClickListener(unbindListener);
            } else {
                profileImage.setImageResource(R.drawable.icon_profile);
                userNameText.setText(R.string.upgrade_vip);
                profileImage.setOnClickListener(profileClickListener);
                userNameText.setOnClickListener(profileClickListener);
            }
        }
    }

    protected void showVipBindMenu(View anchorView) {
        // Bound accounts get no bind menu; they use the unbind listener set by refreshProfileView.
        if (AccountManager.getInstance().isEmailBound()) {
            return;
        }
        List<PowerMenuItem> items = Arrays.asList(new PowerMenuItem(getString(R.string.register_new_vip), R.drawable.new_vip, "pin_tab"),
                new PowerMenuItem(getResources().getString(R.string.binding_vip), R.drawable.old_vip, "browse"));
        Activity activity = ActivityUtils.getActivity(getContext());
        DictDialogHelper.showSimpleMenu(activity, anchorView, getString(R.string.bind_vip_count), items,
                 new MenuItemAdapter(DeviceUtils.dp2px(12)), new OnMenuItemClickListener<PowerMenuItem> (){

                    @Override
                    public void onItemClick(int position, PowerMenuItem item) {
                        // The two items are told apart by icon: new_vip opens the upgrade
                        // activity, and any other item opens the binding dialog.
                        boolean isRegister = item.getIcon() == R.drawable.new_vip;
                        if (isRegister) {
                            VipUpgradeActivity.start(getActivity());
                        } else {
                            new BindingVIPAccountFragment().show(getChildFragmentManager(), "binding");
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread because refreshProfileView changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeVIP(EmptyHolderE emptyHolder) {
        refreshProfileView();
    }
}
