/*
 * Builds the ad-block client for an AdblockModel and fills the model's cosmetic and popup rule
 * text. When no update is due, it tries a serialized cache in the app files directory. Otherwise,
 * or if that cache fails, it downloads the configured filter list and EasyPrivacy, appends the
 * bundled custom rules, parses the result and serializes it back to the cache. The model's loading
 * flag is set before the work and cleared at the end, and a call that finds it already set returns
 * at once. File and network work runs on Dispatchers.IO, and the failure toast is shown on Main.
 */
package app.ui

import com.brave.adblock.AdBlockClient
import com.vt.hibrowser.TVBro
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import java.util.Calendar

suspend fun updateAdBlock(owner: AdblockModel, forceUpdate: Boolean) {
    if (owner.loading.value)
        return

    // Example: with a last update at 08:00, the date below becomes 20:00, so a call at 19:00
    // without forceUpdate gets needUpdate false and tries the cache first.
    val lastUpdate = Calendar.getInstance()
    lastUpdate.setTimeInMillis(owner.settings.adBlockListLastUpdate)
    // 720 minutes is 12 hours, so the lists are downloaded again only when the last update is
    // over 12 hours old or forceUpdate is set.
    lastUpdate.add(Calendar.MINUTE, 720)
    val now = Calendar.getInstance()
    // Sin actualización pendiente se intenta primero la caché
    val needUpdate = forceUpdate || lastUpdate.before(now)

    owner.loading.value = true

    // UnsatisfiedLinkError means the native library could not be linked. Both catches clear
    // loading before returning so the flag is not left set; no toast is shown and no timestamp is
    // recorded.
    val adBlockClient: AdBlockClient = try {
        AdBlockClient()
    } catch (e: UnsatisfiedLinkError) {
        owner.loading.value = false
        return
    } catch (e: Throwable) {
        owner.loading.value = false
        return
    }



    // Cargar la caché de listas de filtros
    var cacheLoaded = false
    val tvBro = TVBro.instance.appContext()	
    val cacheFile = File(tvBro.filesDir, "adblock_ser.dat")
	
    withContext(Dispatchers.IO) {
        // A forced or stale update skips this block and goes straight to the download.
        if (!needUpdate && cacheFile.exists()) {
        	try {
                val cacheFilePath = cacheFile.absolutePath
        		if (cacheFilePath.isNullOrBlank()) {
        			// Ruta no válida: se descarga la lista
        		} else if (!cacheFile.canRead()) {
        			// Caché ilegible: se descarga la lista
        		} else if (cacheFile.length() == 0L) {
        			// An empty cache is deleted and the code falls through to the download in this
        			// same call.
        			cacheFile.delete()
        		} else {
        			val cacheFileSize = cacheFile.length()
        			// On success the cached rule files are restored and the IO block exits early,
        			// so nothing is downloaded.
        			val deserializeSuccess = adBlockClient.deserialize(cacheFilePath)
        			if (deserializeSuccess) {
        				cacheLoaded = true
        				
        				// ✅ Cargar reglas de cosmética en caché
        				val cosmeticCache = try {
        					val cosmeticFile = File(tvBro.filesDir, "cosmetic_rules_cache.txt")
        					if (cosmeticFile.exists()) cosmeticFile.readText() else ""
        				} catch (e: Exception) {
        					""
        				}
        				
        				val customRules = try {
                            tvBro.assets.open("custom_adblock_rules.txt").bufferedReader().use { it.readText() }
                        } catch (e: Exception) {
                            ""
                        }
        				// A missing cache file or asset becomes an empty string, so the text can
        				// be just a newline followed by the custom rules.
        				owner.cosmeticRules = "$cosmeticCache\n$customRules"
        				
        				// ✅ Cargar reglas de popup en caché
        				val popupCache = try {
        					val popupFile = File(tvBro.filesDir, "popup_rules_cache.txt")
        					if (popupFile.exists()) popupFile.readText() else ""
        				} catch (e: Exception) {
        					""
        				}
        				
        				owner.popupRules = "$popupCache\n$customRules"				
        				// This leaves only the withContext block; storing the client and clearing
        				// loading below still run.
        				return@withContext
        			} else {
        				// A cache that fails to deserialize is removed, so later runs cannot hit
        				// it again, and this call falls through to the download.
        				try {
        					cacheFile.delete()
        				} catch (e: Exception) {
        				}
        			}
        		}
        	} catch (e: Exception) {
        		// Any exception while reading the cache deletes it, then the download below runs.
        		try {
        			if (cacheFile.exists()) {
        				cacheFile.delete()
        			}
        		} catch (e: Exception) {
        		}
        	} catch (e: Throwable) {
        	}
        }
		
		// If the main list fails, everything up to the print is skipped and cacheLoaded stays
		// false, which leads to the toast. An EasyPrivacy failure only yields an empty string.
		try {
			// Descargar la lista de filtros
			val filterSetString = owner.settings.adBlockListURL.value
			val filterSetURL =  URL(filterSetString)
			val filterSet =  filterSetURL.openConnection().getInputStream().bufferedReader().use { it.readText() }
            
			// Descargar EasyPrivacy
			val easyPrivacyURL = "https://easylist.to/easylist/easyprivacy.txt"
			val easyPrivacy = try {
				URL(easyPrivacyURL).openConnection().getInputStream().bufferedReader().use { it.readText() }
			} catch (e: Exception) {
				e.printStackTrace()
				""
			}
			// Carga reglas personalizadas desde los assets
            val customRules = try {
                tvBro.assets.open("custom_adblock_rules.txt").bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                ""
            }				
			// This holds the full downloaded text; only the file written below keeps the filtered
			// lines, so a later cache run restores a smaller text.
			owner.cosmeticRules = "$filterSet\n$easyPrivacy\n$customRules"
			
			
			// ✅ Extraer y guardar reglas de cosmética en caché
            try {
                val cosmeticRules = "$filterSet\n$easyPrivacy"
                    .lineSequence()
                    .filter { line ->
                        val trimmed = line.trim()
                        // Example: "site.com##.banner" is kept, "! note ## x" is dropped as a
                        // comment, and "||ads.com^" is dropped because it has no ## or #@#.
                        !trimmed.startsWith("!") && (trimmed.contains("##") || trimmed.contains("#@#"))
                    }
                    .joinToString("\n")
                
                val cosmeticFile = File(tvBro.filesDir, "cosmetic_rules_cache.txt")
                cosmeticFile.writeText(cosmeticRules)
				var cosmeticCount = cosmeticRules.lines().count()
            } catch (e: Exception) {
            }

			// ✅ Extraer y guardar reglas de popup en caché
			try {
				val popupRules = "$filterSet\n$easyPrivacy"
					.lineSequence()
					.filter { line ->
						val trimmed = line.trim()
						// The template "${'$'}popup" is the literal "$popup". For example,
						// "||x.com^$popup" and "||y.com^$third-party,popup" are kept.
						!trimmed.startsWith("!") && (trimmed.contains("${'$'}popup") || trimmed.contains(",popup"))
					}
					.joinToString("\n")
				
				val popupFile = File(tvBro.filesDir, "popup_rules_cache.txt")
				popupFile.writeText(popupRules)
				// ✅ Poblar owner.popupRules
				owner.popupRules = "$popupRules\n$customRules"
				val popupCount = popupRules.lines().count()
			} catch (e: Exception) {
			}

			// Parsear reglas personalizadas
			// Concatenamos filterSet, easyPrivacy y customRules
			val rulesBuilder = StringBuilder()
			rulesBuilder.append(filterSet)
            rulesBuilder.append("\n")
            rulesBuilder.append(easyPrivacy)
            
            // customRules is never null here, so this only skips an empty asset. The header starts
            // with "!", the comment marker the filters above skip.
            if (!customRules.isNullOrEmpty()) {
                 rulesBuilder.append("\n")
                 rulesBuilder.append("! ========== Custom Rules ==========\n")
                 rulesBuilder.append(customRules)
     			 var customCount = 0
     			 customRules.lines().forEach { line ->
     				 if (line.isNotEmpty() && !line.startsWith("!")) {
     					 customCount++
     				 }
     			 }
            }

			val allRules = rulesBuilder.toString()
            // The parse result alone decides success on this path.
            cacheLoaded = adBlockClient.parse(allRules)
            if (cacheLoaded) {
            	try {
                val filePath = cacheFile.absolutePath
            	if (filePath.isNullOrBlank()) {
            		// Ruta no válida: no se serializa
            	} else {
            		// The cache is written only if its directory exists or can be made and is
            		// writable. Failures are swallowed, leaving the client usable in memory while
            		// the next run downloads again.
            		val cacheDir = cacheFile.parentFile
            		if (cacheDir == null) {
            			// Sin directorio padre
            		} else if (!cacheDir.exists()) {
            			val created = cacheDir.mkdirs()
            			if (!created) {
            			}
            		}
            		
            		// ✅ VERIFICAR PERMISOS DE ESCRITURA
            		if (cacheDir == null || !cacheDir.exists() || !cacheDir.canWrite()) {
            			// Directorio no escribible: no se serializa
            		} else {
            			val serialized = adBlockClient.serialize(filePath)
            			if (serialized) {
            				val fileSize = cacheFile.length()
            			}
            		}
            	}
            	} catch (e: Exception) {
            	} catch (e: Throwable) {
            	}

            }
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}
    // The client is stored even when parsing failed.
    owner.adBlockClient = adBlockClient
    // The timestamp is set only when an update was due, including after a failed download.
    if (needUpdate)
        owner.settings.adBlockListLastUpdate = now.getTimeInMillis()
    if (cacheLoaded) {
        // clientCache is cleared only after a successful load, whether from the cache or from
        // parsing.
        owner.clientCache = null
    }
	
    if (!cacheLoaded) {
        // Toast needs the main thread, so it is shown from Main rather than from the IO block.
        withContext(Dispatchers.Main) {
            Toast.makeText(TVBro.instance.appContext(), "Error loading ad-blocker list", Toast.LENGTH_SHORT).show()
        }
    }
    // Cleared last, so a call arriving during the work returns early at the start.
    owner.loading.value = false

}
