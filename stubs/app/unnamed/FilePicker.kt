// Stand-in for the file picker library the code calls (not served by a registry): a small
// activity listing the files under a folder whose names end with the given suffixes; tapping one
// returns its path in tooSimple.SELECTED_PATHS.
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.ArrayAdapter
import android.widget.ListView
import java.io.File

object tooSimple {
    const val SELECTED_PATHS = "SELECTED_PATHS"
}

class FilePicker {
    private var fragment: Fragment? = null
    private var requestCode = 0
    private var title = ""
    private var multiple = false
    private var suffixes = arrayOf<String>()
    private var color = "#333333"
    private var path = ""

    fun withFragment(fragment: Fragment) = apply { this.fragment = fragment }
    fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }
    fun title(title: String) = apply { this.title = title }
    fun multiple(multiple: Boolean) = apply { this.multiple = multiple }
    fun suffixes(suffixes: Array<String>) = apply { this.suffixes = suffixes }
    fun color(color: String) = apply { this.color = color }
    fun setPath(path: String) = apply { this.path = path }

    fun start() {
        val fragment = fragment ?: return
        val intent = Intent(fragment.context, FilePickerActivity::class.java)
            .putExtra("title", title).putExtra("suffixes", suffixes).putExtra("path", path)
        fragment.startActivityForResult(intent, requestCode)
    }
}

class FilePickerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        val suffixes = intent.getStringArrayExtra("suffixes") ?: arrayOf()
        val files = File(intent.getStringExtra("path") ?: "/").walk()
            .filter { file -> file.isFile && (suffixes.isEmpty() || suffixes.any { file.name.endsWith(it) }) }
            .map { it.absolutePath }.sorted().toList()
        val list = ListView(this)
        list.setBackgroundColor(Color.WHITE)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, files)
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putStringArrayListExtra(tooSimple.SELECTED_PATHS, arrayListOf(files[position])))
            finish()
        }
        setContentView(list)
    }
}
