/*
 * Hosts the settings screen. onCreate builds a presenter from the hosting activity and from an
 * injected session, API client and HTTP manager. onCreateView inflates fragment_setting, and
 * onViewCreated hands that view to the presenter to bind and fill.
 */
package cn.tortaren.www.frence.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api.NewsApiClient
import app.base.BaseFragment
import app.detail.SettingsFragment as SettingPresenter
import cn.tortaren.www.frence.MainActivity
import app.model.UserSession
import app.userplatform.http.UserHttpManager
import cn.tortaren.www.frence.R
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class SettingFragment : BaseFragment() {

  private lateinit var presenter: SettingPresenter

  companion object {
    @JvmStatic
    fun newInstance(): SettingFragment {
      return SettingFragment()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val userSession: UserSession = get()
    // Reading this delegate to pass it to the presenter resolves it, so the lazy inject gives the
    // same result as get() here.
    val apiClient: NewsApiClient by inject()
    val userHttpManager: UserHttpManager = get()
    // The activity argument is null when the host is not a MainActivity.
    presenter = SettingPresenter(activity as? MainActivity, userSession, apiClient, userHttpManager)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // onCreate runs before onViewCreated, so the lateinit presenter is set by now. Binding comes
    // before refreshing.
    presenter.bindViews(view)
    presenter.refreshViews()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_setting, container, false)
  }
}
