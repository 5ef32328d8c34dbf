// Stand-in for Cloud Firestore queries (see FirebaseFirestore.kt): filters and orders the
// in-memory documents of one collection.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val order: Pair<String, Direction>? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collectionPath, filters + (field to FirebaseFirestore.normalize(value)), order)

    fun orderBy(field: String, direction: Direction): Query = Query(firestore, collectionPath, filters, field to direction)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    /** The listener gets the current result on the main thread, then again after each write to the collection. */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>) = firestore.listen(this, listener)

    internal fun snapshot(): QuerySnapshot {
        var documents = firestore.documents(collectionPath).filter { document ->
            filters.all { (field, value) -> document.get(field) == value }
        }
        order?.let { (field, direction) ->
            // As the service does, ordering by a field leaves out the documents that lack it.
            documents = documents.filter { it.get(field) != null }.sortedWith { a, b -> compare(a.get(field), b.get(field)) }
            if (direction == Direction.DESCENDING) documents = documents.reversed()
        }
        return QuerySnapshot(documents)
    }

    private fun compare(a: Any?, b: Any?): Int =
        if (a is Number && b is Number) a.toDouble().compareTo(b.toDouble()) else a.toString().compareTo(b.toString())
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, collectionPath: String) :
    Query(firestore, collectionPath) {

    fun add(data: Any): Task<DocumentReference> {
        val document = document(newId())
        firestore.write(collectionPath, document.id) { FirebaseFirestore.fieldsOf(data) }
        return Tasks.forResult(document)
    }

    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, collectionPath, documentPath)

    private fun newId(): String = (1..20).map { ID_CHARS.random() }.joinToString("")

    private companion object {
        const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

/** What addSnapshotListener returns: remove() stops the listener's snapshots. */
fun interface ListenerRegistration {
    fun remove()
}
