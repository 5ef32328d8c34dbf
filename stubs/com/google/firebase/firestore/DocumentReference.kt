// Stand-in for Cloud Firestore document references (see FirebaseFirestore.kt): reads and writes
// one in-memory document.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collectionPath: String,
    val id: String
) {
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, firestore.read(collectionPath, id)))

    /** Replaces the whole document. */
    fun set(data: Any): Task<Void> {
        firestore.write(collectionPath, id) { FirebaseFirestore.fieldsOf(data) }
        return Tasks.forResult(null)
    }

    fun update(data: Map<String, Any?>): Task<Void> {
        // Each key replaces a top-level field by its literal name here, whereas Firestore reads a
        // dotted key as a path into nested maps.
        val updated = firestore.write(collectionPath, id) { current -> current?.plus(FirebaseFirestore.fieldsOf(data)) }
        return if (updated) {
            Tasks.forResult(null)
        } else {
            Tasks.forException(FirebaseFirestoreException("NOT_FOUND: No document to update: $collectionPath/$id"))
        }
    }

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        val pairs = listOf(field, value) + moreFieldsAndValues
        return update(pairs.chunked(2).associate { (key, fieldValue) -> key as String to fieldValue })
    }
}
