/*
 * Saves pageIndex under the current page in channelIndexMap, then switches currentPage to index.
 */
package app.ui

class MapPutAction(
    val owner: IptvScreenState,
    val index: Int,
) : () -> Unit {
  override fun invoke() {
    owner.channelIndexMap.put(owner.currentPage.value, owner.pageIndex.value)
    owner.currentPage.value = index
  }
}
