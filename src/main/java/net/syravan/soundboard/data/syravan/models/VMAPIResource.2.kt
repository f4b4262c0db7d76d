package net.syravan.soundboard.data.syravan.models

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from the input and decode as null, or UNKNOWN for type. Id,
 * name, description, custom, tags and assets have no default, so decoding fails without them.
 */
@Serializable
data class VMAPIResource(
    val id: String, // resource id
    val type: VMAPIResourceType = VMAPIResourceType.UNKNOWN, // resource type
    val name: String, // resource name
    val description: String, // resource description
    val custom: Boolean, // true if resource is custom
    val ownerId: String? = null, // owner id
    val tags: List<String>, // resource tags
    val assets: List<VMAPIAsset>, // resource assets
    val dependencies: List<String>? = null, // resource dependencies
    val categories: List<String>? = null, // resource categories
    val locked: Boolean? = null, // true if resource is locked
    val keywords: List<String>? = null, // resource keywords
    val shared: Boolean? = null, // true if resource is shared
    val members: List<VMAPIMember>? = null, // list of members
    val favorite: Boolean? = null, // true if resource is favorite
    val duration: Double? = null, // resource duration
    val options: VMAPISoundOptions? = null, // resource sound options
    val order: Int? = null // resource order
)
