/*
 * Builds the browser settings screen from the settings XML, backed by the "browser_preferences"
 * file, and reacts to changes in it. onCreate first has the subclass inject the managers, then
 * fills the search-provider list and attaches listeners and actions to individual preferences. The
 * tabs-order and search-provider listeners both write flags into one shared result Intent for the
 * host activity. The no-history switch is turned on only through a dialog. The fragment also
 * listens to every write in the preference file and logs an analytics event per known key until
 * onDestroy unregisters it.
 */
package com.web.browser.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.network.models.SearchProviderItem;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.dialogs.DialogButtonListenerThree;
import com.web.browser.ui.widgets.AboutBrowserDialogPreference;
import com.web.browser.ui.widgets.ClearBrowsingHistoryDialogPreference;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

  @Inject SearchManager searchManager;
  @Inject SessionManager sessionManager;
  @Inject DBStorage dbStorage;
  @Inject HistoryManager historyManager;
  @Inject Analytics analytics;
  @Inject DialogManager dialogManager;

  /**
   * Public providers are read once in onCreate. An empty list removes the provider choice from the
   * screen.
   */
  private List<SearchProviderItem> searchProviders;
  // One result for the whole visit, so each change adds its extra instead of replacing the other's.
  private final Intent result = new Intent();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before any use of the injected managers; searchManager is read on the very next
    // line.
    injectComponent();

    searchProviders = searchManager.getPublicProviders();

    // Set before addPreferencesFromResource, so the inflated preferences read and write this named
    // file, and the listener registered below is attached to the same file.
    getPreferenceManager().setSharedPreferencesName("browser_preferences");

    addPreferencesFromResource(R.xml.settings);

    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    // Categories and preferences are found by resource key strings and cast directly, so the
    // settings XML must hold each key with the matching preference type.
    @NonNull PreferenceCategory general = (PreferenceCategory) getPreferenceManager().getPreferenceScreen()
        .findPreference(getResources().getString(R.string.key_general));

    @NonNull Preference tabsOrderPref = general.findPreference(getResources().getString(R.string.key_tabs_order));
    // Returning true lets the new value be stored. The result only flags that the tabs order
    // changed.
    tabsOrderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
        if (getActivity() != null) {
          getActivity().setResult(Activity.RESULT_OK, result.putExtra("change_tabs_order", true));
        }
        return true;
      }
    });

    @NonNull PreferenceCategory search = (PreferenceCategory) getPreferenceManager().getPreferenceScreen()
        .findPreference(getResources().getString(R.string.key_search));

    @NonNull ListPreference searchProvider = (ListPreference) search.findPreference(getResources().getString(R.string.key_search_provider));

    if (searchProviders.isEmpty()) {
      search.removePreference(searchProvider);

    } else {

      SearchProviderItem currentProvider = searchManager.getCurrentProvider();
      // A current provider that isn't public has no entry in the list built from public providers,
      // so its id is not used as the selected value.
      String currentValue = currentProvider.publicFlag ? currentProvider.id : "";
      // Names and ids come from the same list in the same order, so entry i and entry value i
      // describe one provider; for example, providers A (id a) and B (id b) give entries [A, B]
      // and values [a, b].
      pipeStringArray(searchProviders, searchProviderItem -> searchProviderItem.name, searchProvider::setEntries);
      pipeStringArray(searchProviders, searchProviderItem -> searchProviderItem.id, searchProvider::setEntryValues);
      searchProvider.setValue(currentValue);

      // The chosen id reaches searchManager before the preference is stored. The later
      // onSharedPreferenceChanged call for this key therefore already reads the new provider from
      // searchManager.
      searchProvider.setOnPreferenceChangeListener((preference, newValue) -> {
        searchManager.setCurrentProvider((String) newValue);
        if (getActivity() != null) {
          getActivity().setResult(Activity.RESULT_OK, result.putExtra("clean_suggestion_list", true));
        }
        return true;
      });
    }

    @NonNull PreferenceCategory privacy = (PreferenceCategory) getPreferenceManager().getPreferenceScreen()
        .findPreference(getResources().getString(R.string.key_privacy));

    @NonNull ClearBrowsingHistoryDialogPreference browsingDataPref = (ClearBrowsingHistoryDialogPreference) privacy.findPreference(
        getResources().getString(R.string.key_clear_browsing_data));
    // The preference only invokes clearAction; clearing starts in the callback handed to the
    // dialog, not on the click itself.
    browsingDataPref.clearAction = () -> {

      DialogManager.createClearBrowsingHistoryDialog(getActivity(), () -> {
        historyManager.clearBrowsingData(
            new SimpleSubscriber<Boolean>() {
              @Override
              public void onNext(Boolean cleared) {
                // The event and the message appear only when historyManager delivers onNext, so
                // nothing is shown if clearing produces no value.
                analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_CLEAR_HISTORY);
                ((BaseActivity) getActivity()).showMessage(getContext().getString(R.string.browsing_history_and_related_data_deleted), false);
              }
            }
        );
      }).show();
    };

    @NonNull SwitchPreference history = (SwitchPreference) privacy.findPreference(getResources().getString(R.string.key_no_browsing_history));
    history.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Turning the switch on returns false, so the value is not stored yet; the dialog buttons
        // decide it with setChecked, which persists the value without calling this listener again.
        // Turning it off is stored at once.
        if ((boolean) newValue) {
          DialogManager.createBrowsingHistorySwitchDialog((BaseActivity) getActivity(),
              new DialogButtonListenerThree() {
                @Override
                public final void onPositive(DialogInterface dialog) {
                  history.setChecked(true);
                  dialog.dismiss();
                }

                @Override
                public final void onNegative(DialogInterface dialog) {
                  history.setChecked(false);
                  dialog.dismiss();
                }

                @Override
                public final void onNeutral(DialogInterface dialog) {
                  // The switch is set on only when the clear delivers onNext. The dialog is
                  // dismissed immediately, without waiting for the clear to finish.
                  historyManager.subscribeClearHistory(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean cleared) {
                      history.setChecked(true);
                      BaseActivity activity = (BaseActivity) getActivity();
                      activity.showMessage(activity.getString(R.string.browsing_history_deleted), false);
                    }
                  });
                  dialog.dismiss();
                }
              }).show();
          return false;
        }
        return true;
      }
    });

    @NonNull AboutBrowserDialogPreference aboutBrowser = (AboutBrowserDialogPreference) getPreferenceManager().getPreferenceScreen()
        .findPreference(getResources().getString(R.string.key_about));
    // Showing the dialog and logging happen on each click, with no check that the fragment is
    // still attached.
    aboutBrowser.clickAction = () -> {
      DialogManager.createAboutDialog(getActivity()).show();
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_ABOUT);
    };
  }

  @Override
  public void onDestroy() {
    // Undoes the registration made in onCreate, so the listener stops receiving writes once the
    // fragment is destroyed.
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }

  /**
   * Maps each provider through stringExtractor and passes all the results to action as one array.
   * With no scheduler given, the Observable runs synchronously, so action has finished before this
   * returns; that lets setValue after the two calls see the new entries.
   */
  private static void pipeStringArray(@NonNull final List<SearchProviderItem> providers,
                                      @NonNull Func1<SearchProviderItem, String> stringExtractor,
                                      @NonNull final Action1<String[]> action) {
    Observable.from(providers).map(stringExtractor).toList().subscribe(new Action1<List<String>>() {
      @Override
      public void call(List<String> values) {
        // The list is copied into an array sized to it.
        action.call(values.toArray(new String[values.size()]));
      }
    });

  }

  @Override
  public void onCreatePreferences(Bundle bundle, String rootKey) {
    // Unused. It exist here because parent class is abstract.
  }

  /**
   * Compares the key against each known key with TextUtils.equals and logs at most one event.
   * Boolean values fall back to true when absent, and keys not listed here are ignored. Writes
   * made by the listeners above also arrive here.
   */
  @Override
  @SuppressWarnings("NullableProblems")
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (TextUtils.equals(getResourceString(R.string.key_language), key)) {
      String value = sharedPreferences.getString(key, "");
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_LANG_, value);

    } else if (TextUtils.equals(key, getResourceString(R.string.key_cookies))) {
      boolean value = sharedPreferences.getBoolean(key, true);
      // The cookie setting is applied on every write to this key, whichever code made the write.
      CookieManager.getInstance().setAcceptCookie(value);
      String valueString = value ? "on" : "off";
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_COOKIES_, valueString);

    } else if (TextUtils.equals(key, getResourceString(R.string.key_tabs_order))) {
      boolean value = sharedPreferences.getBoolean(key, true);
      String valueString = value ? "on" : "off";
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_TABS_ORDER_, valueString);

    } else if (TextUtils.equals(key, getResourceString(R.string.key_full_screen))) {
      boolean value = sharedPreferences.getBoolean(key, true);
      String valueString = value ? "on" : "off";
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_FULL_SCREEN_, valueString);

    } else if (TextUtils.equals(key, getResourceString(R.string.key_search_history))) {
      boolean value = sharedPreferences.getBoolean(key, true);
      String valueString = value ? "on" : "off";
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_SEARCH_HIST_, valueString);

    } else if (TextUtils.equals(key, getResourceString(R.string.key_search_suggestions))) {
      boolean value = sharedPreferences.getBoolean(key, true);
      String valueString = value ? "on" : "off";
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_SEARCH_SUGG_, valueString);

    } else if (TextUtils.equals(key, getResourceString(R.string.key_search_provider))) {
      // The value is read from searchManager rather than the preference, since the provider
      // listener has already updated it.
      String value = searchManager.getCurrentProvider().id;
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_SEARCH_PRVD_, value);

    } else if (TextUtils.equals(key, getResourceString(R.string.key_no_browsing_history))) {
      boolean value = sharedPreferences.getBoolean(key, true);
      String valueString = value ? "on" : "off";
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_NO_HIST_, valueString);

    } else if (TextUtils.equals(key, getResourceString(R.string.key_enable_adblock))) {
      boolean value = sharedPreferences.getBoolean(key, true);
      String valueString = value ? "on" : "off";
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_ADBLOCK_, valueString);

    } else if (TextUtils.equals(key, getResourceString(R.string.key_update_on_wi_fi_only))) {
      boolean value = sharedPreferences.getBoolean(key, true);
      String valueString = value ? "on" : "off";
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_ADBLOCK_WIFI_, valueString);

    } else if (TextUtils.equals(key, getResourceString(R.string.key_notify_on_update))) {
      boolean value = sharedPreferences.getBoolean(key, true);
      String valueString = value ? "on" : "off";
      analytics.logEvent(AnalyticsEventKey.SETTINGS, AnalyticsEventValue.SETT_ADBLOCK_NOTIFY_UPDATE_, valueString);
    }
  }

  /**
   * Uses the fragment's own resources only while it is attached, because getString on a detached
   * fragment throws; otherwise it falls back to the application instance.
   */
  private String getResourceString(@StringRes int stringId) {
    if (isAdded()) {
      return getString(stringId);
    } else {
      return App.getInstance().getString(stringId);
    }
  }

  protected abstract void injectComponent();
}
