/*
 * Creates two card holders from one MenuPresenter and binds a different MenuInfo to each. It then
 * checks through the tvVideoName TextView that each card keeps its own name.
 */
package app.presenter

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.movie.retroflix.R
import com.movie.retroflix.bean.MenuInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The menu row's cards, as a grid creates and binds them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuPresenterTest {
    private fun name(holder: Presenter.ViewHolder) = holder.view.findViewById<TextView>(R.id.tvVideoName).text.toString()

    @Test
    fun eachCardShowsTheMenuBoundToIt() {
        // A plain FrameLayout on the test application is enough as the parent for inflating cards.
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val presenter = MenuPresenter()
        val comedy = presenter.onCreateViewHolder(parent)
        val drama = presenter.onCreateViewHolder(parent)

        presenter.onBindViewHolder(comedy, MenuInfo().apply { menuName = "Comedy" })
        // Binding drama second must not change comedy's text, so the two holders cannot share a
        // view.
        presenter.onBindViewHolder(drama, MenuInfo().apply { menuName = "Drama" })

        assertEquals("Comedy", name(comedy))
        assertEquals("Drama", name(drama))
    }
}
