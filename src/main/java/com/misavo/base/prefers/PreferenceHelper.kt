package com.misavo.base.prefers

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

//For Shared Prefers edit
fun SharedPreferences.edit(operation:(SharedPreferences.Editor)->Unit){
    val editor = edit()
    operation(editor)
    // apply() saves in the background, so a failed write is never reported to the caller.
    editor.apply()
}

//For setter SharedPref in Kotlin
operator fun SharedPreferences.set(key: String, value: Any){
    // Each call opens and applies its own editor. Types not listed are stored as a Gson JSON
    // string.
    when(value){
        is String -> {edit { it.putString(key, value) }}
        is Int -> {edit { it.putInt(key, value) }}
        is Boolean -> {edit { it.putBoolean(key, value) }}
        is Float -> {edit { it.putFloat(key, value) }}
        is Long -> {edit { it.putLong(key, value) }}
        else -> {edit { it.putString(key, Gson().toJson(value)) }}
    }
}

//For getter SharedPref in Kotlin
inline operator fun <reified T : Any> SharedPreferences.get(key:String, defaultValue:T? = null):T?{
    // A missing key returns defaultValue. With no default, or one of another type, it returns "",
    // -1, false, -1f or -1L; for a type stored as JSON it returns null.
    return when(T::class){
        String::class -> {getString(key, defaultValue as? String ?: "") as T}
        Int::class -> {getInt(key, defaultValue as? Int ?: -1) as T}
        Boolean::class -> {getBoolean(key, defaultValue as? Boolean ?: false) as T}
        Float::class -> {getFloat(key, defaultValue as? Float ?: -1f) as T}
        Long::class -> {getLong(key, defaultValue as? Long ?: -1) as T}
        else -> {getString(key, null)?.let { Gson().fromJson<T>(it, T::class.java) } ?: defaultValue}
    }
}

object PreferenceHelper {
    // Opens the app-private preferences file of that name
    fun newPrefs(context: Context, name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
