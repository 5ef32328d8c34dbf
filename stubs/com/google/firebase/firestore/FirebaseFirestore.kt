// Stand-in for the Cloud Firestore database server, which no registry here serves: a small
// in-memory document store in this process, with queries and live snapshot listeners.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Modifier

class FirebaseFirestore private constructor() {

    /** Collection name to its documents (id to fields), in the order they were added. */
    private val collections = mutableMapOf<String, LinkedHashMap<String, Map<String, Any?>>>()
    private val listeners = mutableListOf<Pair<Query, EventListener<QuerySnapshot>>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    @Synchronized
    internal fun read(collectionPath: String, id: String): Map<String, Any?>? = collections[collectionPath]?.get(id)

    @Synchronized
    internal fun documents(collectionPath: String): List<DocumentSnapshot> =
        collections[collectionPath].orEmpty().map { (id, fields) -> DocumentSnapshot(id, fields) }

    /** Stores what [change] makes of the current fields (null when absent); false leaves all as it was. */
    internal fun write(collectionPath: String, id: String, change: (Map<String, Any?>?) -> Map<String, Any?>?): Boolean {
        val toNotify = synchronized(this) {
            val documents = collections.getOrPut(collectionPath) { LinkedHashMap() }
            val fields = change(documents[id]) ?: return false
            documents[id] = fields
            listeners.filter { it.first.collectionPath == collectionPath }
        }
        toNotify.forEach(::deliver)
        return true
    }

    internal fun listen(query: Query, listener: EventListener<QuerySnapshot>): ListenerRegistration {
        val registration = query to listener
        synchronized(this) { listeners.add(registration) }
        deliver(registration)
        return ListenerRegistration { synchronized(this) { listeners.remove(registration) } }
    }

    /** Posts the query's result to the main thread; a listener removed before then gets nothing. */
    private fun deliver(registration: Pair<Query, EventListener<QuerySnapshot>>) {
        val (query, listener) = registration
        mainHandler.post { if (synchronized(this) { registration in listeners }) listener.onEvent(query.snapshot(), null) }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance

        /** A Map's entries, or an object's properties by name, with numbers kept as Long or Double. */
        internal fun fieldsOf(data: Any): Map<String, Any?> =
            if (data is Map<*, *>) {
                data.entries.associate { (key, value) -> key.toString() to normalize(value) }
            } else {
                data.javaClass.declaredFields
                    .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
                    .associate { field -> field.isAccessible = true; field.name to normalize(field.get(data)) }
            }

        internal fun normalize(value: Any?): Any? = when (value) {
            is Byte, is Short, is Int, is Long -> (value as Number).toLong()
            is Float, is Double -> (value as Number).toDouble()
            else -> value
        }
    }
}
