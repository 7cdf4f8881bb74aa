(function() {
  if (window.TVBRO_videoEventsInstalled || !window.TVBroPlayer) return;
  window.TVBRO_videoEventsInstalled = true;
  var player = window.TVBroPlayer;
  function hook(video) {
    if (video.TVBRO_hooked) return;
    video.TVBRO_hooked = true;
    video.addEventListener('playing', function() { player.playing(); });
    video.addEventListener('timeupdate', function() {
      player.timeUpdate(String(video.currentTime), String(video.duration));
    });
    video.addEventListener('waiting', function() { player.waiting(); });
    video.addEventListener('seeking', function() { player.seeking(); });
    video.addEventListener('seeked', function() { player.seeked(); });
    video.addEventListener('loadeddata', function() { player.loadedData(); });
    video.addEventListener('pause', function() { player.pause(); });
  }
  function hookAll() {
    var videos = document.getElementsByTagName('video');
    for (var i = 0; i < videos.length; i++) hook(videos[i]);
  }
  hookAll();
  if (window.MutationObserver) {
    new MutationObserver(hookAll).observe(document.documentElement, { childList: true, subtree: true });
  }
})();
