// Stand-in for the RPC library's flow that crosses the wire: here it is the flow itself.
package fleet.rpc.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class RpcFlow<T>(flow: Flow<T>) : Flow<T> by flow {
  companion object {
    fun <T> empty(): RpcFlow<T> = RpcFlow(emptyFlow())
  }
}

fun <T> Flow<T>.toRpc(): RpcFlow<T> = RpcFlow(this)
