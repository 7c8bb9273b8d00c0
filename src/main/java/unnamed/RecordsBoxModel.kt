/*
 * Builds the ObjectBox model bytes by hand, and a BoxStoreBuilder over them with the three entity
 * infos registered. CallRecord and CallRecycleBin share one property list, so both have the same
 * columns. Each entity gets property id 1 for its Long key and ids from 2 upward, in list order,
 * for the rest.
 */
package unnamed

import com.garlevan.callrecorder.ui.model.CallRecordEntityInfo
import com.garlevan.callrecorder.ui.model.CallRecycleBinEntityInfo
import com.garlevan.callrecorder.ui.model.ContactEntityInfo
import io.objectbox.BoxStoreBuilder
import io.objectbox.ModelBuilder
import io.objectbox.model.EntityFlags
import io.objectbox.model.PropertyFlags
import io.objectbox.model.PropertyType

/**
 * The recordings database model: the three entities with their properties, in the ids that
 * their entity infos and cursors use.
 */
object RecordsBoxModel {
    /**
     * List order sets the property ids: the nine strings take ids 2 to 10 and the four flags 11 to
     * 14. A new property must therefore go at the end, because reordering changes every later id.
     */
    private val recordProperties = listOf(
        "duration", "filePath", "fileSize", "imgPath", "name", "notes", "number", "seed", "timestamp"
    ).map { it to PropertyType.String } + listOf("isDbxSynced", "isFav", "isDriveSync", "isChecked").map { it to PropertyType.Bool }

    private val contactProperties = listOf(
        "mobileNumber" to PropertyType.String, "name" to PropertyType.String, "photoURI" to PropertyType.String,
        "rawId" to PropertyType.String, "filterType" to PropertyType.Int, "isChecked" to PropertyType.Bool,
        "isFiltered" to PropertyType.Bool
    )

    fun builder(): BoxStoreBuilder {
        val builder = BoxStoreBuilder(model())
        builder.entity(CallRecordEntityInfo.INSTANCE)
        builder.entity(CallRecycleBinEntityInfo.INSTANCE)
        builder.entity(ContactEntityInfo.INSTANCE)
        return builder
    }

    private fun model(): ByteArray {
        val model = ModelBuilder()
        // The entity ids are 1 to 3, and lastEntityId below names the highest.
        addEntity(model, "CallRecord", 1, recordProperties)
        addEntity(model, "CallRecycleBin", 2, recordProperties)
        addEntity(model, "Contact", 3, contactProperties)
        model.lastEntityId(3, uid(3, 0))
        return model.build()
    }

    private fun addEntity(model: ModelBuilder, name: String, entityId: Int, properties: List<Pair<String, Short>>) {
        // The entities are made with their no-argument constructors and their fields set by name.
        val entity = model.entity(name).id(entityId, uid(entityId, 0)).flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)
        // uid joins both ids into one Long. For example, entity 2 with property 5 gives
        // 7310000000000002005, and property 0 is the entity's own uid.
        entity.property("id", PropertyType.Long.toInt()).id(1, uid(entityId, 1)).flags(PropertyFlags.ID)
        properties.forEachIndexed { index, (property, type) ->
            entity.property(property, type.toInt()).id(index + 2, uid(entityId, index + 2))
        }
        // The last id is the key plus one per property: 14 for the two record entities and 8 for
        // Contact.
        val lastId = properties.size + 1
        entity.lastPropertyId(lastId, uid(entityId, lastId))
        entity.entityDone()
    }

    /** A fixed, unique uid for each entity and property of the model. */
    private fun uid(entityId: Int, propertyId: Int) = 7_310_000_000_000_000_000L + entityId * 1_000L + propertyId
}
