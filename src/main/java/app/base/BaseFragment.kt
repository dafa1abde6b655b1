package app.base

import androidx.fragment.app.Fragment
import cn.tortaren.www.frence.MainActivity

open class BaseFragment : Fragment() {

    fun getMainActivity(): MainActivity? = activity as? MainActivity
}
