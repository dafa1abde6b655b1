/*
 * Shows a fixed contact screen whose three text rows each open an outside app through an implicit
 * intent. onCreateView inflates the layout. onViewCreated then looks up the rows and registers the
 * fragment as their one shared click listener. onClick tells the rows apart by comparing view
 * references and builds the matching intent. The row fields are lateinit, so onClick depends on
 * onViewCreated having run first.
 */
package app.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.BaseFragment
import cn.tortaren.www.frence.R

class AboutUsFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): AboutUsFragment {
            return AboutUsFragment()
        }
    }

    lateinit var textEmail: TextView
    lateinit var textTel: TextView
    lateinit var textWeb: TextView

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by reference with a bound row; a click from any
        // other view does nothing.
        if (v == textEmail) {
            val email = Intent(Intent.ACTION_SENDTO)
            email.data = Uri.parse("mailto:feedback@mail.example")
            email.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example")
            email.putExtra(Intent.EXTRA_SUBJECT, "Feedback")

            // The mail intent starts only when resolveActivity finds a handler. If the fragment
            // has no activity, or no app accepts the mailto URI, the tap is silently ignored.
            if (activity?.packageManager?.let { email.resolveActivity(it) } != null) {
                startActivity(email)
            }
        } else if (v == textTel) {
            // ACTION_DIAL opens the dialer with the number already filled in and does not place
            // the call.
            val tel = Intent(Intent.ACTION_DIAL)
            tel.data = Uri.parse("tel:+15550100100")
            startActivity(tel)
        } else if (v == textWeb) {
            val web = Intent(Intent.ACTION_VIEW)
            web.data = Uri.parse("http://news.example/")
            startActivity(web)
        }
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        textEmail = rootView.findViewById(R.id.text_email)
        textEmail.setOnClickListener(this)
        textTel = rootView.findViewById(R.id.text_tel)
        textTel.setOnClickListener(this)
        textWeb = rootView.findViewById(R.id.text_website)
        textWeb.setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about_us, container, false)
    }
}
