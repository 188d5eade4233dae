/*
 * The app's player controls, loaded by player-ui.html: play/pause, a seek bar with the time, a
 * fullscreen button (shown while the app handles fullscreen) and a "next video" button that the app
 * shows or hides with the custom message "playNextVideo" ("renderNextButton" / "hideNextButton").
 * Player calls go to window.Android; the next button calls the app's
 * window.BMPCustomMessageHandler.playNextAsync.
 */
(function () {
  var bridge = window.Android;
  var ui = window.playerUi;
  if (!bridge || !ui) return;

  function element(tag, className, parent) {
    var el = document.createElement(tag);
    el.className = className;
    parent.appendChild(el);
    return el;
  }

  function formatTime(seconds) {
    if (!isFinite(seconds) || seconds < 0) seconds = 0;
    var total = Math.floor(seconds);
    var minutes = Math.floor(total / 60);
    var rest = total % 60;
    return minutes + ':' + (rest < 10 ? '0' : '') + rest;
  }

  var root = ui.root();
  var bar = element('div', 'bmpui-controlbar', root);
  var playButton = element('button', 'bmpui-play', bar);
  var timeLabel = element('span', 'bmpui-time', bar);
  var seekBar = element('input', 'bmpui-seekbar', bar);
  seekBar.type = 'range';
  seekBar.min = 0;
  seekBar.max = 0;
  seekBar.step = 'any';
  seekBar.value = 0;
  var durationLabel = element('span', 'bmpui-time', bar);
  var fullscreenButton = element('button', 'bmpui-fullscreen', bar);
  var nextButton = element('button', 'bmpui-next', root);
  nextButton.textContent = 'Next video';
  fullscreenButton.style.display = 'none';
  nextButton.style.display = 'none';

  var seeking = false;

  function updatePlayButton() {
    var playing = bridge.isPlaying();
    playButton.textContent = playing ? 'Pause' : 'Play';
    playButton.setAttribute('aria-label', playButton.textContent);
  }

  function updateFullscreenButton() {
    fullscreenButton.textContent = bridge.isFullscreen() ? 'Exit fullscreen' : 'Fullscreen';
  }

  function updateTime(currentTime) {
    var duration = bridge.getDuration();
    seekBar.max = duration;
    if (!seeking) seekBar.value = currentTime;
    timeLabel.textContent = formatTime(currentTime);
    durationLabel.textContent = formatTime(duration);
  }

  playButton.addEventListener('click', function () {
    if (bridge.isPlaying()) {
      bridge.pause();
    } else {
      bridge.play();
    }
  });

  seekBar.addEventListener('input', function () {
    seeking = true;
    timeLabel.textContent = formatTime(parseFloat(seekBar.value));
  });

  seekBar.addEventListener('change', function () {
    seeking = false;
    bridge.seek(parseFloat(seekBar.value));
  });

  fullscreenButton.addEventListener('click', function () {
    if (bridge.isFullscreen()) {
      bridge.exitFullscreen();
    } else {
      bridge.enterFullscreen();
    }
  });

  nextButton.addEventListener('click', function () {
    nextButton.style.display = 'none';
    if (window.BMPCustomMessageHandler) {
      window.BMPCustomMessageHandler.playNextAsync(null);
    }
  });

  ui.onEvent(function (name, event) {
    switch (name) {
      case 'onPlay':
      case 'onPaused':
      case 'onPlaying':
      case 'onPlaybackFinished':
      case 'onReady':
        updatePlayButton();
        updateTime(bridge.getCurrentTime());
        break;
      case 'onTimeChanged':
        updateTime(event && typeof event.time === 'number' ? event.time : bridge.getCurrentTime());
        break;
      case 'onSeeked':
      case 'onSourceLoaded':
        updateTime(bridge.getCurrentTime());
        break;
      case 'onFullscreenEnabled':
        fullscreenButton.style.display = '';
        updateFullscreenButton();
        break;
      case 'onFullscreenDisabled':
        fullscreenButton.style.display = 'none';
        break;
      case 'onFullscreenEnter':
      case 'onFullscreenExit':
        updateFullscreenButton();
        break;
      default:
        break;
    }
  });

  ui.onCustomMessage(function (name, data) {
    if (name !== 'playNextVideo') return;
    nextButton.style.display = data === 'renderNextButton' ? '' : 'none';
  });

  ui.setSizeProvider(function () {
    return { head: 0, bottom: bar.offsetHeight };
  });

  updatePlayButton();
  updateTime(bridge.getCurrentTime());
})();
