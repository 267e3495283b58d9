package ext.lib.listview.core.item

/** Any list item of the app's list framework (the bean type left open). */
typealias BaseItem = lib.framework.adapter.core.item.BaseItem<*>
