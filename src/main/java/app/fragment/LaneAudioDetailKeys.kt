/*
 * Bundle keys written by LaneAudioDetailFragment.newInstance and read back in its onCreate.
 */
package app.fragment

/*
 * 专门存放bundle中用到的key
 */
const val ID_KEY: String = "id"
const val TITLE_KEY: String = "title"
