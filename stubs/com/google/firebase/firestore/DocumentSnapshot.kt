// Stand-in for Cloud Firestore snapshots (see FirebaseFirestore.kt): read-only views of in-memory
// documents.
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any?>?) {

    fun exists(): Boolean = fields != null

    fun get(field: String): Any? = fields?.get(field)

    fun getString(field: String): String? = get(field) as String?

    fun getLong(field: String): Long? = (get(field) as Number?)?.toLong()

    fun getBoolean(field: String): Boolean? = get(field) as Boolean?

    fun getGeoPoint(field: String): GeoPoint? = get(field) as GeoPoint?

    /** A new instance (no-argument constructor) with each field named in the document filled in. */
    fun <T> toObject(valueType: Class<T>): T? {
        val data = fields ?: return null
        val instance = valueType.getDeclaredConstructor().newInstance()
        for (field in valueType.declaredFields) {
            if (data.containsKey(field.name)) {
                field.isAccessible = true
                // Stored values go in unconverted, so a Long meets an Int field and fails, whereas
                // Firestore converts numbers to the field's type.
                field.set(instance, data[field.name])
            }
        }
        return instance
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
}

class GeoPoint(val latitude: Double, val longitude: Double)

class FirebaseFirestoreException(message: String) : com.google.firebase.FirebaseException(message)
