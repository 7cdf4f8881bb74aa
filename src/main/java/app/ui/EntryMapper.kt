/*
 * Function that looks up an entry's canonical path in ChannelRepository.
 */
package app.ui

internal object EntryMapper : (FileMetadata) -> Any? {
    override fun invoke(entry: FileMetadata) = ChannelRepository.instance.lookup(entry.canonicalPath)
}
